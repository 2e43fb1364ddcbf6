package esdserver;

/**
 * One server action of the replacement server, answering {@code /Phoneapp/<name>}.
 *
 * <p>The reply is one of:
 * <ul>
 *   <li>a {@link org.json.JSONObject}: sent as {@code AesCipher.encrypt(json)}, the app's normal
 *       reply (build it with {@link StubServer#ok(Object)}, {@link StubServer#ok(Object, String)}
 *       or {@link StubServer#fail(String, String)});</li>
 *   <li>a {@link String}: sent as it is, UTF-8 text (for actions the app reads unencrypted);</li>
 *   <li>a {@code byte[]}: sent as it is, application/octet-stream;</li>
 *   <li>a {@link StubServer.Raw}: sent as it is with its own content type (e.g. an HTML page).</li>
 * </ul>
 */
public interface Action {
    Object handle(Request r) throws Exception;
}
