/*
 * Runs the two-step feedback page: a selection step where the user picks a category and then an
 * option, and a submit step with a description, a contact field and screenshot cards. load pulls
 * the presenter and page arguments from FeedbackSession, then bindFeedback builds the category
 * buttons, wires the click listeners and lays out the screenshot cards. Every choice is written
 * into the shared draft request held by the submitter. Images are decoded on the submitter's
 * runner and posted back to the UI thread. load must run before any click is handled, because it
 * sets controller and model.
 */
package com.ixtafen.feedback.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackMainPage.CustomSubmitLayout;
import com.ixtafen.feedback.internal.FeedbackMainPage.ScreenshotCard;
import com.ixtafen.feedback.internal.FeedbackMainPage.SelectLayout;
import com.ixtafen.feedback.view.CheckedButton;

import app.feedback.InAppFeedbackDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FeedbackMainController2 implements View.OnClickListener {

    final FeedbackMainPage page;
    /**
     * Holds one CategoryItem per top-level category, in the order of feedbackData.getChildren().
     * It is cleared and refilled on each bindFeedback call.
     */
    private final List subtypeButtons = new ArrayList<>();
    /**
     * The layout switch animation in progress, or null. onAnimationEnd and onAnimationCancel clear
     * it, so at most one switch runs at a time.
     */
    private LayoutSwitchAnimator switchAnimator;
    private FeedbackDialogPresenter controller;
    private FeedbackSubmitter model;
    private FeedbackData feedbackData;
    /**
     * Candidate texts passed to FeedbackUtils.firstMatch together with each category's or option's
     * locales to choose a button label.
     */
    private List optionList;

    public FeedbackMainController2(FeedbackMainPage page) {
        this.page = page;
    }

    /**
     * Sets the indicator to state 2 and animates both step containers forward over 200 ms.
     * showSelectStep is the reverse and restores state 1.
     */
    private void showCustomSubmit() {
        page.getIndicator().setCurrentState(2);
        ViewAnimUtils.animateForward(page.getSelectLayout().container, (short) 3, 200);
        ViewAnimUtils.animateForward(page.getCustomSubmitLayout().container, (short) 1, 200);
    }

    /**
     * Called on the runner thread. nextScreenshotCard is null for index 3, the last card that
     * onClick opens. A freshly decoded file is reused as is; a cache hit passes null and the file
     * is looked up with the false flag instead.
     */
    private void cacheShot(final ScreenshotCard screenshotCard, final Bitmap bitmap, final String shotName, final int index, final File imageFile) {
        final ScreenshotCard nextScreenshotCard = index < 3
                ? page.getCustomSubmitLayout().shotCards[index + 1]
                : null;
        if (imageFile != null) {
            // Marks the newly written image file for deletion when the JVM exits.
            imageFile.deleteOnExit();
        }
        final File imageFile2 = imageFile != null
                ? imageFile
                : FeedbackUtils.getImageFile(screenshotCard.image.getContext(), shotName, false);
        final FeedbackRequest.FileAttachment fileAttachment = new FeedbackRequest.FileAttachment(shotName, imageFile2);
        // This runs on the background thread started in onImagePicked, so card views, the
        // bitmap cache and the attachment list are only touched through the UI thread.
        model.runner.post(() -> attachShot(screenshotCard, bitmap, shotName, nextScreenshotCard, fileAttachment));
    }

    /**
     * The bitmap cache is refreshed even for a duplicate name. The attachment list is then checked
     * by name, because two picks of the same URI can both pass the check in onImagePicked before
     * either attaches. The second one returns here and leaves its card unchanged.
     */
    private void attachShot(ScreenshotCard screenshotCard, Bitmap bitmap, String shotName, ScreenshotCard nextScreenshotCard, FeedbackRequest.FileAttachment fileAttachment) {
        model.bitmapCache.remove(shotName);
        model.bitmapCache.put(shotName, bitmap);
        for (final FeedbackRequest.FileAttachment existing : (List<FeedbackRequest.FileAttachment>) model.draft.getFiles()) {
            if (existing.fileName.equals(shotName)) {
                return;
            }
        }
        model.draft.getFiles().add(fileAttachment);
        applyShot(screenshotCard, bitmap, shotName, nextScreenshotCard);
    }

    /**
     * Drops only the first attachment with this name. refreshShots then redraws every card from
     * the list, so later shots move forward one slot. For example, removing b from [a, b, c]
     * leaves card 0 showing a, card 1 showing c, and card 2 reset as the empty slot.
     */
    private void removeShot(String sc) {
        final Iterator it = model.draft.getFiles().iterator();
        while (it.hasNext()) {
            final FeedbackRequest.FileAttachment fileAttachment = (FeedbackRequest.FileAttachment) it.next();
            if (fileAttachment.fileName.equals(sc)) {
                it.remove();
                break;
            }
        }
        refreshShots();
    }

    /**
     * Tries the in-memory cache, then the on-disk cached bitmap, and decodes the URI into a new
     * file only when both miss.
     */
    private void loadShot(String shotName, Context context, ScreenshotCard screenshotCard, int index, Uri imageUri) {
        Bitmap bitmap1 = (Bitmap) model.bitmapCache.get(shotName);
        try {
            final Bitmap cachedBitmap = bitmap1 == null
                    ? FeedbackUtils.loadCachedBitmap(context, shotName)
                    : bitmap1;
            if (cachedBitmap != null) {
                cacheShot(screenshotCard, cachedBitmap, shotName, index, null);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            final File imageFile = FeedbackUtils.getImageFile(context, shotName, true);
            final Bitmap decodedBitmap = FeedbackUtils.decodeAndSaveImage(context, imageUri, imageFile);
            // A null decode result attaches nothing, so the card stays in its pick state.
            if (decodedBitmap != null) {
                cacheShot(screenshotCard, decodedBitmap, shotName, index, imageFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onShotRemoveClicked(String shotName, final View view) {
        removeShot(shotName);
    }

    /**
     * Shows the bitmap with a remove action bound to this shot's name. Resetting the next card
     * makes it the target for the next pick.
     */
    private void applyShot(ScreenshotCard screenshotCard, Bitmap bitmap, String shotName, ScreenshotCard nextScreenshotCard) {
        screenshotCard.show(bitmap, (view) -> onShotRemoveClicked(shotName, view));
        if (nextScreenshotCard != null) {
            nextScreenshotCard.reset();
        }
    }

    private void pickImage(ScreenshotCard screenshotCard, int index) {
        final Context context = page.getContext();
        // The listener opens the picker. The URI callback leads to onImagePicked, and the second
        // callback shows a toast when permission is denied.
        controller.listener.pickImage(context,
                (ActivityResultCallback<Uri>) (uri) -> onImagePicked(context, screenshotCard, index, uri),
                () -> showPermissionDenied(context));
    }

    private void onImagePicked(Context context, ScreenshotCard screenshotCard, int index, Uri imageUri) {
        // A null URI leaves the draft and the cards untouched.
        if (imageUri == null) {
            return;
        }
        // The name is the MD5 hex of the URI string plus ".png", so the same URI always gives the
        // same name. Picking an image that is already attached is therefore ignored here.
        final String shotName = FeedbackUtils.md5Hex(imageUri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
        for (final FeedbackRequest.FileAttachment fileAttachment : (List<FeedbackRequest.FileAttachment>) model.draft.getFiles()) {
            if (fileAttachment.fileName.equals(shotName)) {
                return;
            }
        }
        model.runner.execute(() -> loadShot(shotName, context, screenshotCard, index, imageUri));
    }

    /**
     * Card j shows attachment j, the card at index equal to the attachment count is reset as the
     * empty slot, and any cards after it are hidden. For example, with 2 attachments and 4 cards:
     * cards 0 and 1 show, card 2 resets and card 3 hides.
     */
    private void refreshShots() {
        final List itemList = model.draft.getFiles();
        final ScreenshotCard[] shotCards = page.getCustomSubmitLayout().shotCards;
        int j = -1;
        for (final ScreenshotCard shotCard : shotCards) {
            ++j;
            final int itemsSize = itemList.size();
            if (itemsSize > j) {
                final String shotName = ((FeedbackRequest.FileAttachment) itemList.get(j)).fileName;
                Bitmap bitmap = (Bitmap) model.bitmapCache.get(shotName);
                // On a memory-cache miss the on-disk bitmap is tried and cached. If that also
                // fails, show receives a null bitmap.
                if (bitmap == null) {
                    try {
                        bitmap = FeedbackUtils.loadCachedBitmap(page.getContext(), shotName);
                        if (bitmap != null) {
                            model.bitmapCache.put(shotName, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                shotCard.show(bitmap, (view) -> onSelectedShotRemoved(shotName, view));
            } else if (itemsSize == j) {
                shotCard.reset();
            } else {
                shotCard.hide();
            }
        }
    }

    private static void showPermissionDenied(Context context) {
        Toast.makeText(context, R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show();
    }

    private void showSelectStep() {
        page.getIndicator().setCurrentState(1);
        ViewAnimUtils.animateBackward(page.getCustomSubmitLayout().container, (short) 2, 200);
        ViewAnimUtils.animateBackward(page.getSelectLayout().container, (short) 1, 200);
    }

    private void onSelectedShotRemoved(String shotName, View view) {
        removeShot(shotName);
    }

    /**
     * Cancelling first triggers onAnimationCancel, which collapses the previous hide view and
     * clears switchAnimator before the new animator takes its place. true reveals the scene layout
     * and hides the subtype layout; false does the opposite.
     */
    public void toggleLayouts(boolean shouldExpandScene) {
        if (switchAnimator != null) {
            switchAnimator.cancel();
        }
        final SelectLayout selectLayout = page.getSelectLayout();
        switchAnimator = new LayoutSwitchAnimator(shouldExpandScene);
        switchAnimator.start();

        // The subtype button may start out INVISIBLE; the first switch makes it visible for good.
        if (selectLayout.subtypeButton.getVisibility() == View.INVISIBLE) {
            selectLayout.subtypeButton.setVisibility(View.VISIBLE);
        }
        if (shouldExpandScene) {
            selectLayout.sceneIndicator.setVisibility(View.INVISIBLE);
            selectLayout.subtypeIndicator.setVisibility(View.VISIBLE);
        } else {
            selectLayout.sceneIndicator.setVisibility(View.VISIBLE);
            selectLayout.subtypeIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.feedback_scene_button) {
            final SelectLayout selectLayout = page.getSelectLayout();
            // The scene list is expanded only when it is currently collapsed (GONE).
            if (selectLayout.sceneLayout.getVisibility() == View.GONE) {
                toggleLayouts(true);
            }
        } else if (id == R.id.feedback_subtype_button) {
            final SelectLayout selectLayout = page.getSelectLayout();
            // The scene list is collapsed only if it is showing and some category is already
            // checked, so there is a subtype list to reveal.
            if (selectLayout.sceneLayout.getVisibility() == View.VISIBLE) {
                final Iterator it = subtypeButtons.iterator();
                while (it.hasNext()) {
                    final CategoryItem categoryItem = (CategoryItem) it.next();
                    if (categoryItem.button.isChecked()) {
                        toggleLayouts(false);
                    }
                }
            }
        } else if (id == R.id.feedback_submit) {
            final CustomSubmitLayout customSubmitLayout = page.getCustomSubmitLayout();
            String description_;
            boolean isValid_;
            String contactText;
            description_ = customSubmitLayout.userInput.getText().toString();
            isValid_ = customSubmitLayout.isValid();
            // An empty description shows a toast and stops. If customSubmitLayout.isValid() is
            // false, submission stops without a message.
            if (description_.isEmpty()) {
                Toast.makeText(page.getContext(), R.string.feedback_description_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (!isValid_) {
                return;
            } else {
                contactText = customSubmitLayout.contactInput.getText().toString();
            }
            final FeedbackRequest draft = model.draft;
            String contact;
            // An empty contact field is stored as null, not as an empty string.
            if (contactText.isEmpty()) {
                contact = null;
            } else {
                contact = contactText;
            }
            draft.setContact(contact);
            model.draft.setDescription(description_);
            controller.showFinishPage();
        } else if (id == R.id.feedback_prev) {
            showSelectStep();
        } else if (id == R.id.feedback_shot_card_1) {
            pickImage(page.getCustomSubmitLayout().shotCards[0], 0);
        } else if (id == R.id.feedback_shot_card_2) {
            pickImage(page.getCustomSubmitLayout().shotCards[1], 1);
        } else if (id == R.id.feedback_shot_card_3) {
            pickImage(page.getCustomSubmitLayout().shotCards[2], 2);
        } else if (id == R.id.feedback_shot_card_4) {
            pickImage(page.getCustomSubmitLayout().shotCards[3], 3);
        }
    }

    /**
     * Returns early and binds nothing if there is no active presenter, no page arguments, or no
     * FeedbackData. pageArgs[0] holds the data and pageArgs[1] says whether to open the submit
     * step at once. An optional pageArgs[2] set to true hides the step indicator and calls
     * hidePrev on the submit layout.
     */
    public void load() {
        final FeedbackDialogPresenter controller = FeedbackSession.getInstance().getPage();
        this.controller = controller;
        if (controller == null) {
            return;
        }
        this.model = controller.presenter;
        final Object[] pageArgs = (Object[]) controller.getPageArgs(FeedbackMainPage.getLayoutRes());
        if (pageArgs == null) {
            return;
        }
        feedbackData = (FeedbackData) pageArgs[0];
        if (feedbackData == null) {
            return;
        }
        optionList = controller.items;
        bindFeedback((Boolean) pageArgs[1]);
        if (pageArgs.length > 2 && (Boolean) pageArgs[2]) {
            page.getIndicator().setVisibility(View.GONE);
            page.getCustomSubmitLayout().hidePrev();
        }
    }

    /**
     * The draft first takes the top-level data's id and input flag, so a submission made before
     * any category is picked still carries a type. The builds that follow rely on both layouts
     * having just been emptied.
     */
    void bindFeedback(boolean shouldExpandScene) {
        this.model.draft
                .setFeedbackTypeAndFiles(this.feedbackData.getId(), this.feedbackData.isInput());
        final SelectLayout selectLayout = page.getSelectLayout();
        final ViewGroup sceneLayout = selectLayout.sceneLayout;
        final ViewGroup subtypeLayout = selectLayout.subtypeLayout;
        sceneLayout.removeAllViews();
        subtypeLayout.removeAllViews();
        final FeedbackData data = this.feedbackData;
        if (data == null) {
            return;
        } else {
            this.subtypeButtons.clear();
            final LayoutInflater inflater = LayoutInflater.from(this.page.getContext());
            // Each CategoryItem constructor adds its own button to sceneLayout, so this loop fills
            // the scene list.
            for (final FeedbackData.FeedbackCategory optionGroup : (List<FeedbackData.FeedbackCategory>) feedbackData.getChildren()) {
                this.subtypeButtons.add(new CategoryItem(optionGroup, inflater));
            }
            selectLayout.sceneButton.setOnClickListener(this);
            selectLayout.subtypeButton.setOnClickListener(this);
            page.getCustomSubmitLayout().submitButton.setOnClickListener(this);
            page.getCustomSubmitLayout().prevButton.setOnClickListener(this);
            final ScreenshotCard[] shotCards = page.getCustomSubmitLayout().shotCards;
            // Card clicks go to onClick, which maps each view id to its card index.
            for (final ScreenshotCard shotCard : shotCards) {
                shotCard.root.setOnClickListener(this);
            }
            // Redraws the cards from attachments already in the draft, such as after the page is
            // rebuilt.
            refreshShots();
            if (shouldExpandScene) {
                showCustomSubmit();
            }
        }
    }

    /**
     * One top-level category button in the scene list. Its clicks behave like a radio group across
     * subtypeButtons.
     */
    private final class CategoryItem implements View.OnClickListener {

        private final FeedbackData.FeedbackCategory category;

        private final CheckedButton button;
        private final LayoutInflater inflater;

        CategoryItem(FeedbackData.FeedbackCategory category, LayoutInflater inflater) {
            this.category = category;
            this.inflater = inflater;
            // The button is inflated with sceneLayout as parent but not attached, so it gets that
            // parent's layout params; addView then adds it.
            this.button = (CheckedButton) inflater.inflate(
                    R.layout.feedback_check_button, page.getSelectLayout().sceneLayout, false);
            page.getSelectLayout().sceneLayout.addView(button);
            button.setOnClickListener(this);
            button.setText(FeedbackUtils.firstMatch(optionList, category.getLocales()));
        }

        private void collapse() {
            toggleLayouts(false);
        }

        /**
         * wasChecked is read before the button is forced on, so a repeat click on the current
         * category only collapses the list instead of rebuilding it.
         */
        public void onClick(View view) {
            final boolean wasChecked = this.button.isChecked();
            this.button.setChecked(true);
            for (final CategoryItem categoryItem : (List<CategoryItem>) subtypeButtons) {
                if (categoryItem != this) {
                    categoryItem.button.setChecked(false);
                }
            }
            FeedbackData.FeedbackCategory optionGroup = this.category;
            model.draft.setFeedbackTypeAndFiles(optionGroup.getId(), optionGroup.isInput());
            // A category that takes input goes straight to the submit step. Its button is
            // unchecked again, so it is never left selected.
            if (category.isInput()) {
                this.button.setChecked(false);
                showCustomSubmit();
            } else {
                final LinearLayout layout = page.getSelectLayout().subtypeLayout;
                if (!wasChecked) {
                    // The option buttons are rebuilt only when the selection changes. Each
                    // OptionItem constructor adds itself to subtypeLayout.
                    layout.removeAllViews();
                    final Iterator it = this.category.getOptions().iterator();
                    while (it.hasNext()) {
                        new OptionItem(this.category, (FeedbackData.FeedbackOption) it.next(), this.inflater);
                    }
                    CategoryItem item = this;
                    // Posted to the layout's message queue, so the collapse runs after this click
                    // handler returns.
                    layout.post(() -> item.collapse());
                } else {
                    toggleLayouts(false);
                }
            }

        }
    }

    private final class OptionItem implements View.OnClickListener {
        private final FeedbackData.FeedbackOption option;
        private final FeedbackData.FeedbackCategory group;

        /**
         * Inflates a check button into subtypeLayout. The same method labels it from optionList
         * and the option's locales.
         */
        OptionItem(FeedbackData.FeedbackCategory group, FeedbackData.FeedbackOption option, LayoutInflater inflater) {
            this.option = option;
            this.group = group;
            final CheckedButton button = (CheckedButton) inflater.inflate(R.layout.feedback_check_button,
                    page.getSelectLayout().subtypeLayout, false);
            page.getSelectLayout().subtypeLayout.addView(button);
            button.setOnClickListener(this);
            button.setText(FeedbackUtils.firstMatch(optionList, option.getLocales()));
        }

        public void onClick(View view) {
            final FeedbackData.FeedbackOption selectedOption = this.option;
            // The option's id replaces the category's in the draft.
            model.draft.setFeedbackTypeAndFiles(selectedOption.getId(), selectedOption.isInput());
            // This one option id hides the host and opens InAppFeedbackDialog with the presenter
            // and the submitter's request, in place of the normal flow.
            if ("xd45kd8jfn661jqa".equals(this.option.getId())) {
                controller.hideHost();
                final InAppFeedbackDialog inAppFeedbackDialog = new InAppFeedbackDialog(page.getContext(),
                        controller, model.request);
                inAppFeedbackDialog.show();
            } else {
                final boolean needsDescription = this.option.isInput();
                // The flow finishes at once only when neither the option nor its category takes
                // input. If either does, the submit step is shown so the user can write a
                // description.
                if (!needsDescription && !this.group.isInput()) {
                    controller.showFinishPage();
                } else {
                    showCustomSubmit();
                }
            }

        }
    }

    /**
     * Swaps the heights of the scene and subtype layouts over 200 ms, driven by a float value from
     * 0 to 1.
     */
    private final class LayoutSwitchAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        private final View showView;
        private final View hideView;
        private final float showHeight;
        private final float hideHeight;

        public LayoutSwitchAnimator(boolean shouldExpand) {
            final SelectLayout selectLayout = page.getSelectLayout();
            this.showView = shouldExpand ? selectLayout.sceneLayout : selectLayout.subtypeLayout;
            this.hideView = !shouldExpand ? selectLayout.sceneLayout : selectLayout.subtypeLayout;
            // The view being shown is made visible before it is measured, so it is laid out and
            // drawn while its height grows.
            this.showView.setVisibility(View.VISIBLE);

            // Both views are measured at the container's exact width with unspecified height,
            // which gives their full natural height as the animation target.
            int specWidth = View.MeasureSpec.makeMeasureSpec(selectLayout.container.getWidth(),
                    View.MeasureSpec.EXACTLY);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.showView.measure(specWidth, specHeight);
            this.showHeight = this.showView.getMeasuredHeight();
            this.hideView.measure(specWidth, specHeight);
            this.hideHeight = this.hideView.getMeasuredHeight();
            this.addUpdateListener(this);
            this.addListener(this);
            setDuration(200);
            setFloatValues(0f, 1f);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            switchAnimator = null;
            this.hideView.setVisibility(View.GONE);
            final ViewGroup.LayoutParams layoutParams = this.hideView.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Restoring it lets the collapsed view
            // measure to its natural height the next time it is shown.
            layoutParams.height = -2;
            this.hideView.setLayoutParams(layoutParams);

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Same cleanup as a cancel, so the hidden view ends GONE however the animation stops.
            switchAnimator = null;
            this.hideView.setVisibility(View.GONE);
            final ViewGroup.LayoutParams layoutParams = this.hideView.getLayoutParams();
            layoutParams.height = -2;
            this.hideView.setLayoutParams(layoutParams);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Heights are set in proportion to the fraction. For example, with showHeight 300,
            // hideHeight 120 and a fraction of 0.25, the shown view is 75 px tall and the hidden
            // one is 90 px.
            final float fraction = (Float) valueAnimator.getAnimatedValue();
            final ViewGroup.LayoutParams showParams = this.showView.getLayoutParams();
            showParams.height = (int) (this.showHeight * fraction);
            this.showView.setLayoutParams(showParams);
            final ViewGroup.LayoutParams hideParams = this.hideView.getLayoutParams();
            hideParams.height = (int) (this.hideHeight * (1f - fraction));
            this.hideView.setLayoutParams(hideParams);
        }

    }
}
