/*
 * Puts one OwnersList into the content container that BaseListWidget provides. When the base class
 * runs init, initList creates the list if needed, installs the list's own adapter and sets full
 * width (-1) and content height (-2).
 */
package ru.fensazo.android.podcaster.ui.lists.squareowners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.fensazo.android.podcaster.ui.lists.BaseListWidget;

public class OwnersListWidget extends BaseListWidget {
    public OwnersList ownersList;

    /**
     * Reuses an existing list and adds it to content only when it is first created. A repeated
     * call therefore reinstalls the adapter and layout params without adding a second child.
     */
    public void initList() {
        boolean init = false;
        if (ownersList == null) {
            ownersList = new OwnersList(getContext());
            init = true;
        }
        ownersList.setAdapter(ownersList.adapter);
        ownersList.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        if (init)
            content.addView(ownersList);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        initList();

    }

    public OwnersListWidget(Context context) {
        super(context);
    }

    public OwnersListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnersListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
