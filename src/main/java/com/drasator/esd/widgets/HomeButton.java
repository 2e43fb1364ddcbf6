/*
 * An ImageView that draws one of five coloured home-screen tiles, chosen by the type attribute.
 * The two-argument constructor reads styled attributes, derives a fixed tile size from screen
 * metrics, pre-scales five icons and a badge, and picks the icon for type. onMeasure always
 * reports that fixed size, and onDraw fills the tile with the type's colour, then places the icon
 * and two lines of text in either a wide layout (showText true, types 0 and 1) or a narrow one
 * (showText false, types 2 to 4). Touches play a shrink-and-restore animation, and an up event
 * calls the click listener.
 */
package com.drasator.esd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.StyleableAttrs;
import com.drasator.esd.util.ImageScaler;

public class HomeButton extends ImageView {

    /**
     * One background colour per tile, indexed by type.
     */
    private int colors[] = {getResources().getColor(R.color.home_color0), getResources().getColor(R.color.home_color1),
            getResources().getColor(R.color.home_color2), getResources().getColor(R.color.home_color3),
            getResources().getColor(R.color.home_color4)};
    /**
     * Icons are also indexed by type, so type must lie between 0 and 4 or the lookups fail.
     */
    private Bitmap icons[] = new Bitmap[5];

    /**
     * Tile width in pixels, fixed in the constructor and reported by onMeasure.
     */
    private int width;
    /**
     * Tile height in pixels; icons are scaled to it and text baselines are fractions of it.
     */
    private int height;

    /**
     * Selects the colour, the icon and the drawing branch in onDraw.
     */
    private int type=0;

    private Bitmap badgeBitmap;
    private Paint paint = new Paint();
    /**
     * True selects the wide layout, false the narrow one; it also changes how width is computed.
     */
    private boolean showText;

    private OnHomeClickListener clickListener=null;

    Matrix iconMatrix=new Matrix();
    /**
     * Caption drawn only by the wide type 0 tile; the other tiles draw fixed strings.
     */
    private String text;

    private int pressState =0;

    private int iconStyle = 0;
    private float density=0;

    private float textSize;

    /**
     * Icon for this tile, picked once from icons by type.
     */
    private Bitmap currentIcon;

    public HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ProgressWheel);

        iconStyle = a.getInt(13, 0);
        textSize = a.getDimension(2, 24.0f);
        showText = a.getBoolean(14, true);
        type=a.getInt(15, 0);
        text=a.getString(0);

        //密度
        density=getResources().getDisplayMetrics().density;
        width=getResources().getDisplayMetrics().widthPixels;
        // Example: screen height 1920 at density 3 gives (1920 - 144 - 108) / 20 * 3 = 250.2,
        // truncated to 250.
        height=(int) ((BaseApplication.screenHeight-48*density-6*density*6)/20*3);
        // Example with 1080 px width at density 3: the wide tile is 1080 - 36 = 1044 px, the
        // narrow one is (1080 - 72) / 3 = 336 px, so three fit in a row with 6dp gaps.
        if(showText==true){
            //横排button
            width=(int) (width-12*getResources().getDisplayMetrics().density);
        }else{
            //竖排button
            width=(int) ((width-6*density*4)/3);
        }
        /**
         * 图标
         */
        icons[0] = ImageScaler.scale(BitmapFactory.decodeResource(getResources(),R.drawable.ic_invest),height*5/4,height);
        // Each icon goes to ImageScaler.scale with a 5:4 box, height*5/4 wide by height tall; a
        // height of 250 gives 312 by 250.
        icons[1] = ImageScaler.scale(BitmapFactory.decodeResource(getResources(),R.drawable.ic_my_account),height*5/4,height);
        icons[2] = ImageScaler.scale(BitmapFactory.decodeResource(getResources(),R.drawable.ic_ranking),height*5/4,height);
        icons[3] = ImageScaler.scale(BitmapFactory.decodeResource(getResources(),R.drawable.ic_tools),height*5/4,height);
        icons[4] = ImageScaler.scale(BitmapFactory.decodeResource(getResources(),R.drawable.ic_announcement),height*5/4,height);
        badgeBitmap = ImageScaler.scale(BitmapFactory.decodeResource(getResources(), R.drawable.label_new),height/2,height/2);

        /**
         * 赋值
         */
        currentIcon=icons[type];

    }

    public HomeButton(Context context) {
        super(context);
    }


    /**
     * Builds a fresh TextPaint at the given size, separate from the drawing paint, so callers can
     * right-align or centre text by subtracting the width.
     */
    public static float measureText(String txt, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(txt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        canvas.drawColor(colors[type]);

        // The wide branch draws only types 0 and 1 and the narrow branch only types 2 to 4; any
        // other pairing draws just the background colour.
        if(showText){
            if(type==0){
                //图标
                iconMatrix.reset();
                // Puts the icon in the right third; a width of 1044 gives x = 1044 - 348 = 696.
                iconMatrix.postTranslate(width-width/3,0);
                canvas.drawBitmap(currentIcon,iconMatrix,paint);
                //标题
                paint.setColor(getResources().getColor(R.color.white));
                paint.setTextSize(22*density);
                paint.setFakeBoldText(true);
                // Baselines use integer division: a height of 250 gives 250 / 20 * 11 = 132 for
                // the title and 12 * 18 = 216 for the caption.
                canvas.drawText("我要投资", 8*density, height / 20 * 11, paint);
                //说明
                paint.setColor(getResources().getColor(R.color.white1));
                paint.setTextSize(16*density);
                paint.setFakeBoldText(false);
                canvas.drawText(text, 8*density, height / 20 * 18, paint);
            }else if(type==1){
                //图标
                iconMatrix.reset();
                iconMatrix.postTranslate(width/10,0);
                canvas.drawBitmap(currentIcon,iconMatrix,paint);
                //标题
                paint.setColor(getResources().getColor(R.color.white));
                paint.setTextSize(22*density);
                paint.setFakeBoldText(true);
                // Right-aligns the title with a 16dp margin: x = width minus the text width minus
                // 16*density.
                canvas.drawText("我的e账户", width-measureText("我的e账户",22*density)-16*density, height / 20 * 11, paint);
                //说明
                paint.setColor(getResources().getColor(R.color.white1));
                paint.setTextSize(16*density);
                paint.setFakeBoldText(false);
                canvas.drawText("My account", width-measureText("My account", 16*density) - 16*density, height / 20 * 18, paint);
            }
        }else{
            if(type==2){
                //图标
                iconMatrix.reset();
                // Centres the icon by its 5:4 width; with width 336 and height 250, height/4*5 is
                // 62*5 = 310, so x = (336 - 310) / 2 = 13.
                iconMatrix.postTranslate((width-height/4*5)/2,0);
                canvas.drawBitmap(currentIcon,iconMatrix,paint);
                //标题
                paint.setColor(getResources().getColor(R.color.white));
                paint.setTextSize(18*density);
                // Centres the title by subtracting its measured width from the tile width and
                // halving the result.
                canvas.drawText("每日排名", (width - measureText("每日排名", 18*density))/2, height / 20 * 11, paint);
                //说明
                paint.setColor(getResources().getColor(R.color.white1));
                paint.setTextSize(12*density);
                canvas.drawText("Daily ranks", (width - measureText("Daily ranks", 12*density))/2, height / 20 * 16, paint);
            }else if(type==3){
                //图标
                iconMatrix.reset();
                iconMatrix.postTranslate((width-height/4*5)/2,0);
                canvas.drawBitmap(currentIcon,iconMatrix,paint);
                //标题
                paint.setColor(getResources().getColor(R.color.white));
                paint.setTextSize(18*density);
                canvas.drawText("Lendwise工具", (width - measureText("Lendwise工具", 18*density))/2, height / 20 * 11, paint);
                //说明
                paint.setColor(getResources().getColor(R.color.white1));
                paint.setTextSize(12*density);
                canvas.drawText("Lendwise tools", (width - measureText("Lendwise tools", 12*density))/2, height / 20 * 16, paint);
            }else if(type==4){
                //图标
                iconMatrix.reset();
                iconMatrix.postTranslate((width-height/4*5)/2,0);
                canvas.drawBitmap(currentIcon,iconMatrix,paint);
                //标题
                paint.setColor(getResources().getColor(R.color.white));
                paint.setTextSize(18*density);
                canvas.drawText("公告", (width - measureText("公告", 18*density))/2, height / 20 * 11, paint);
                //说明
                paint.setColor(getResources().getColor(R.color.white1));
                paint.setTextSize(12*density);
                canvas.drawText("Announcement", (width - measureText("Announcement", 12*density))/2, height / 20 * 16, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so the tile keeps its computed size whatever the parent
        // offers.
        setMeasuredDimension(width, height);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // New animations are built for every event; both pivot on the centre, and fillAfter keeps
        // the 95% size until the rescale runs.
        Animation scale = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        Animation rescale = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scale.setDuration(200);
        scale.setFillAfter(true);
        rescale.setDuration(200);
        rescale.setFillAfter(true);

        // ACTION_MOVE is not handled, so an up still fires the click wherever the finger was
        // released.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimation(scale);
                pressState =1;
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                startAnimation(rescale);
                pressState =0;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                startAnimation(rescale);
                pressState =0;
                invalidate();
                if(clickListener!=null){
                    clickListener.onClick();
                }
                break;
        }

        // Returning true for every action keeps the button receiving the whole gesture, including
        // the up that triggers the click.
        return true;
    }

    /**
     * 点击监听
     */
    public void setOnHomeClick(OnHomeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置文字
     */
    public void setText(String text){
        this.text=text;
        // Re-applies the fixed size and invalidates so the new caption is drawn on the next
        // onDraw.
        setMeasuredDimension(width, height);
        invalidate();
    }

}
