/*
 * Horizontally scrolling tab strip that lays tab titles out in up to two rows inside a vertical
 * container and keeps one tab highlighted. setItems splits the titles with getCounts, inflates one
 * tab view per title with getTabView and selects the first tab. setActiveElement recolours every
 * tab and scrolls so the selected card is on screen. setViewPager links both ways: page changes
 * call setActiveElement, and tab clicks set the pager's current item.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class DoubleTabLayout extends HorizontalScrollView {
    LinearLayout firstLine;
    LinearLayout secondLine;
    LinearLayout mainContainer;
    ArrayList<TabItem> items = new ArrayList<>();
    ViewPager viewPager;
    int viewId;
    /**
     * Number of tabs in the top row; a tab at overall position p from this value on sits at index
     * p - firstLineCount in the second row.
     */
    int firstLineCount;
    int secondLineCount;
    private int totalSize;

    public DoubleTabLayout(Context context) {
        super(context);
        init();
    }

    public DoubleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * HorizontalScrollView holds a single child, so both rows go into one vertical container.
     */
    private void init(){
        firstLine = new LinearLayout(getContext());
        firstLine.setOrientation(LinearLayout.HORIZONTAL);
        secondLine = new LinearLayout(getContext());
        secondLine.setOrientation(LinearLayout.HORIZONTAL);
        mainContainer = new LinearLayout(getContext());
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        secondLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        firstLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mainContainer);
        mainContainer.addView(firstLine);
        mainContainer.addView(secondLine);
    }

    /**
     * Each call adds another listener; earlier ones stay registered on the pager.
     */
    public void setViewPager(ViewPager pager){
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setActiveElement(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Relies on firstLineCount and totalSize, which setItems assigns before it creates any views.
     */
    public View getTabView(String name, final int pos){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.topMargin = Sizes.dpToPxExt(5);
        params.bottomMargin = Sizes.dpToPxExt(5);
        params.leftMargin = Sizes.dpToPxExt(4);
        params.rightMargin = Sizes.dpToPxExt(4);
        // Outer tabs get a 10dp margin: the first of each row on the left and the last of each row
        // on the right. Because of the else-if, a tab that is both first and last in its row, such
        // as a lone title, gets only the wider left margin.
        if (pos ==0||pos == firstLineCount){
            params.leftMargin = Sizes.dpToPxExt(10);
        }
        else if (pos == firstLineCount-1||pos == totalSize-1){
            params.rightMargin = Sizes.dpToPxExt(10);
        }
        view.setLayoutParams(params);
        ((CoreTextView)view.findViewById(R.id.title)).setText(name);
        // Clicks do nothing until a pager is set; the direct setActiveElement call updates the
        // highlight without waiting for the pager's callback.
        view.setOnClickListener(v->{
            if (viewPager!=null){
                setActiveElement(pos);
                viewPager.setCurrentItem(pos);
            }
        });
        return view;
    }

    public void setActiveElement(int pos){
        // Receives the selected card's left x in window coordinates and then its right x; if pos
        // matches no tab it stays {0, 0} and nothing scrolls.
        int[] borders = new int[2];
        for (int i = 0; i<firstLineCount; i++){
            View v = firstLine.getChildAt(i);
            CoreTextView title = v.findViewById(R.id.title);
            CardView card = v.findViewById(R.id.background);
            if (i == pos){
                title.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                // getLocationInWindow writes x and y; the y value is replaced by the right edge at
                // once.
                card.getLocationInWindow(borders);
                borders[1] = borders[0]+card.getWidth();
            }
            else {
                title.setTextColor(getResources().getColor(R.color.black));
                card.setCardBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        for (int i = 0; i < secondLineCount; i++){
            View v = secondLine.getChildAt(i);
            CoreTextView title = v.findViewById(R.id.title);
            CardView card = v.findViewById(R.id.background);
            if (i+firstLineCount == pos){
                title.setTextColor(getResources().getColor(R.color.white));
                card.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                card.getLocationInWindow(borders);
                borders[1] = borders[0]+card.getWidth();
            }
            else {
                title.setTextColor(getResources().getColor(R.color.black));
                card.setCardBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        // Scrolls by the overflow on the side that is off screen; a card ending at 1200 px on a
        // 1080 px screen scrolls 120 px right, and one starting at -50 scrolls 50 px left.
        if (borders[1]>Sizes.getScreenSize().x){
            scrollBy(borders[1]-Sizes.getScreenSize().x, 0);

        }
        else if (borders[0]<0){
            scrollBy(borders[0], 0);

        }
        Log.e("coordinates", borders[0]+" "+ borders[1] +" "+Sizes.getScreenSize().x);
    }

    /**
     * The rows and items are cleared before the new tabs are added. The first
     * setActiveElement may run before layout, when card widths and locations are still 0.
     */
    public void setItems(List<String> strings){
        // Must be set before getCounts and getTabView, which both read it.
        totalSize = strings.size();
        Point count = getCounts();
        firstLineCount = count.x;
        secondLineCount = count.y;
        items.clear();
        firstLine.removeAllViews();
        secondLine.removeAllViews();
        // Titles 0 to firstLineCount-1 go to the top row and the rest to the second; each TabItem
        // gets the index, 0 or 1 for the row, and the title.
        for (int i = 0; i < firstLineCount; i++){
            items.add(new TabItem(i,0,strings.get(i)));
            View v = getTabView(strings.get(i), i);
            firstLine.addView(v);
        }
        for (int i = firstLineCount; i<totalSize; i++){
            items.add(new TabItem(i,1,strings.get(i)));
            View v = getTabView(strings.get(i), i);
            secondLine.addView(v);
        }
        setActiveElement(0);
    }

    /**
     * Estimates how many 95dp tabs fit across the screen. If all fit they stay in one row; with
     * fewer than two rows' worth the top row is filled and the rest go below; otherwise they are
     * halved with the extra one on top, as also happens when not even one tab fits. With room for
     * 3, 5 titles give 3 and 2, 7 give 4 and 3, and 2 give 2 and 0.
     */
    public Point getCounts(){
        Point point = new Point();
        int approximateSizeOfTab = Sizes.dpToPxExt(75+20);
        point.x = totalSize;
        point.y = 0;
        int symbolsInFirstString = Sizes.getScreenSize().x/ approximateSizeOfTab;
        if (totalSize>symbolsInFirstString){
            if (totalSize<symbolsInFirstString*2){
                point.x = symbolsInFirstString;
                point.y = totalSize-symbolsInFirstString;
            }
            else {
                point.y = totalSize /2;
                point.x = totalSize-point.y;
            }
        }
        return point;
    }


}
