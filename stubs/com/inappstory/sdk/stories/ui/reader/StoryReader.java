/*
 * The static current field holds the open reader: show() dismisses any earlier one first, and the
 * dismiss listener clears the field and posts the close event. storyIndex and pageIndex pick what
 * showPage() renders. showPage() marks the story opened and saves it through the shared
 * InAppStoryManager, and the like and favourite toggles save the same way. The reader edits the
 * same Story objects the lists hold, so the lists see the new flags when they refresh.
 */
package com.inappstory.sdk.stories.ui.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.eventbus.CsEventBus;
import com.inappstory.sdk.stories.Story;
import com.inappstory.sdk.stories.events.CloseStoryReaderEvent;

import java.util.List;

/**
 * Stand-in for the InAppStory SDK's story reader: a full-screen dialog built in code that
 * shows a story's title and one page of text at a time. A tap on the page goes to the next page,
 * then to the next story; after the last one the reader closes. The link button hands the page's
 * link to the app's callbacks. Like, favourite and share buttons appear as enabled in the builder.
 * Every close posts CloseStoryReaderEvent on CsEventBus.
 */
public class StoryReader extends Dialog {

    private static StoryReader current;

    private final InAppStoryManager manager = InAppStoryManager.getInstance();
    private final List<Story> stories;
    private int storyIndex;
    private int pageIndex;

    private final LinearLayout root;
    private final TextView counter;
    private final TextView title;
    private final TextView text;
    private final Button link;
    private final Button like;
    private final Button favorite;

    public StoryReader(Context context, List<Story> stories, int storyIndex, AppearanceManager appearanceManager) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.stories = stories;
        this.storyIndex = storyIndex;
        Typeface font = appearanceManager != null ? appearanceManager.getCustomFont() : null;
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout top = new LinearLayout(context);
        counter = label(context, 14, font);
        top.addView(counter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = label(context, 22, font);
        close.setText("✕");
        close.setContentDescription("Закрыть");
        close.setOnClickListener(v -> dismiss());
        top.addView(close);
        root.addView(top);

        title = label(context, 24, font);
        title.setPadding(0, padding, 0, padding);
        root.addView(title);

        text = label(context, 18, font);
        text.setOnClickListener(v -> nextPage());
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        link = new Button(context);
        link.setOnClickListener(v -> openLink());
        root.addView(link);

        LinearLayout actions = new LinearLayout(context);
        like = new Button(context);
        like.setOnClickListener(v -> {
            Story story = stories.get(this.storyIndex);
            story.liked = !story.liked;
            manager.saveState(story);
            showPage();
        });
        favorite = new Button(context);
        favorite.setOnClickListener(v -> {
            Story story = stories.get(this.storyIndex);
            story.favorite = !story.favorite;
            manager.saveState(story);
            showPage();
        });
        Button share = new Button(context);
        share.setText("Поделиться");
        share.setOnClickListener(v -> share());
        if (manager.hasLike()) actions.addView(like);
        if (manager.hasFavorite()) actions.addView(favorite);
        if (manager.hasShare()) actions.addView(share);
        root.addView(actions);

        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (current == StoryReader.this) current = null;
                CsEventBus.getDefault().post(new CloseStoryReaderEvent());
            }
        });
    }

    private static TextView label(Context context, int sizeSp, Typeface font) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        if (font != null) view.setTypeface(font);
        return view;
    }

    /**
     * Closes the reader that is open, if any.
     */
    public static void closeCurrent() {
        if (current != null) current.dismiss();
    }

    /**
     * A reader already open is closed first: one reader at a time.
     */
    @Override
    public void show() {
        closeCurrent();
        current = this;
        showPage();
        super.show();
    }

    private void showPage() {
        Story story = stories.get(storyIndex);
        Story.Page page = story.pages.get(pageIndex);
        if (!story.opened) {
            story.opened = true;
            manager.saveState(story);
        }
        root.setBackgroundColor(story.backgroundColorValue());
        counter.setText((pageIndex + 1) + " / " + story.pages.size());
        title.setText(manager.fillPlaceholders(story.title));
        Integer titleColor = story.titleColorValue();
        title.setTextColor(titleColor != null ? titleColor : Color.WHITE);
        text.setText(manager.fillPlaceholders(page.text));
        link.setVisibility(page.link != null ? View.VISIBLE : View.GONE);
        if (page.link != null) link.setText(page.link.title != null ? page.link.title : "Подробнее");
        like.setText(story.liked ? "Вам нравится" : "Нравится");
        favorite.setText(story.favorite ? "В избранном" : "В избранное");
    }

    private void nextPage() {
        if (pageIndex + 1 < stories.get(storyIndex).pages.size()) {
            pageIndex++;
        } else if (storyIndex + 1 < stories.size()) {
            storyIndex++;
            pageIndex = 0;
        } else {
            dismiss();
            return;
        }
        showPage();
    }

    /**
     * The reader stays open; the app's callback closes it when it handles the link.
     */
    private void openLink() {
        Story.Link target = stories.get(storyIndex).pages.get(pageIndex).link;
        if (target.inApp) {
            if (manager.getAppClickCallback() != null) manager.getAppClickCallback().onAppClick(target.type, target.url);
        } else {
            if (manager.getUrlClickCallback() != null) manager.getUrlClickCallback().onUrlClick(target.url);
        }
    }

    private void share() {
        Story story = stories.get(storyIndex);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, manager.fillPlaceholders(story.title) + "\n"
                        + manager.fillPlaceholders(story.pages.get(pageIndex).text));
        getContext().startActivity(Intent.createChooser(send, "Поделиться"));
    }
}
