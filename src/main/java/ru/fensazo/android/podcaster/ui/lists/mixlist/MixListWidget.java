/*
 * Places a MixList inside the content container that BaseListWidget provides. init runs the base
 * setup and then initList. initList creates the list only while ownersList is null and adds it to
 * content only in that case. On every call it sets the list's own adapter and match-parent width
 * with wrap-content height.
 */
package ru.fensazo.android.podcaster.ui.lists.mixlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.fensazo.android.podcaster.ui.lists.BaseListWidget;

public class MixListWidget extends BaseListWidget {
    public MixList ownersList;

    public void initList() {
        // needAdd keeps a list that was already created from being added a second time, which
        // addView would refuse for a view that already has a parent.
        boolean needAdd = false;
        if (ownersList == null) {
            needAdd = true;
            ownersList = new MixList(getContext());
        }

        ownersList.setAdapter(ownersList.adapter);

        ownersList.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        if (needAdd) {
            content.addView(ownersList);
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        initList();
    }

    public MixListWidget(Context context) {
        super(context);
       }

    public MixListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
      }

    public MixListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
     }
}
