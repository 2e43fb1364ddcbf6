package com.drasator.esd.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.drasator.esd.R;

class LetterListScrollListener implements AbsListView.OnScrollListener {
    final MyEAccountInternalLetterActivity activity;

    LetterListScrollListener(MyEAccountInternalLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    // Loads the next page once the end of the list comes into view
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pagingLocked works as a busy flag. Setting it before requesting means repeated scroll
        // callbacks at the list end send one request.
        if(!activity.pagingLocked && activity.letters.size() != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            activity.pagingLocked = true;
            // currentPage equal to the page count means the last page is loaded, so only a toast
            // is shown and the flag stays set.
            if(activity.currentPage == activity.pageCount) {
                Toast.makeText(activity, "没有数据了", Toast.LENGTH_SHORT).show();
            } else {
                activity.footerLayout.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                activity.footerLayout.findViewById(R.id.ll_reload).setVisibility(View.GONE);
                activity.listView.addFooterView(activity.footerLayout, null, false);
                // Requests the page after the last one received, e.g. page 3 after page 2.
                activity.requestLetters(activity.pageSize, activity.currentPage + 1);
            }

        }
    }
}
