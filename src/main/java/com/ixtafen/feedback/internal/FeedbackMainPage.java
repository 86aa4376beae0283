/*
 * Main form page of the feedback flow. After inflation it binds its title and indicator. Outside
 * the layout editor it also wraps two scroll containers: a CustomSubmitLayout for the description,
 * contact and screenshots, and a SelectLayout for the scene and subtype pickers, then asks its
 * controller to load. The form reads and writes shared state on FeedbackSession: the description
 * lives in the current page's presenter draft and the contact in session.label, and both are
 * updated as the user types. The getters for the bound parts throw until inflation has run.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackIndicator;

import java.util.Objects;

import viewholder.MatrixDrawable;

public class FeedbackMainPage extends RelativeLayout implements FeedbackPage {

    /**
     * Built with this page before any view is inflated; load() is called only from
     * onFinishInflate.
     */
    private final FeedbackMainController2 controller = new FeedbackMainController2(this);
    private CustomSubmitLayout customSubmitLayout;
    private TextView title;
    private FeedbackIndicator indicator;
    private SelectLayout selectLayout;

    public FeedbackMainPage(@NonNull Context context) {
        super(context);
    }

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View requireView(@IdRes int resId) {
        View view = findViewById(resId);
        Objects.requireNonNull(view, "View is null");
        return view;
    }

    static @LayoutRes
    int getLayoutRes() {
        return R.layout.feedback_page_main;
    }

    public @NonNull
    FeedbackMainController2 getController() {
        return controller;
    }

    /**
     * Getters for views bound in onFinishInflate throw a NullPointerException if called earlier,
     * and customSubmitLayout and selectLayout also stay null in the layout editor.
     */
    public @NonNull
    CustomSubmitLayout getCustomSubmitLayout() {
        Objects.requireNonNull(customSubmitLayout, "Call must be after onFinishInflate.");
        return customSubmitLayout;
    }

    public @NonNull
    TextView getTitle() {
        Objects.requireNonNull(title, "Call must be after onFinishInflate.");
        return title;
    }

    public @NonNull
    FeedbackIndicator getIndicator() {
        Objects.requireNonNull(indicator, "Call must be after onFinishInflate.");
        return indicator;
    }

    public @NonNull
    SelectLayout getSelectLayout() {
        Objects.requireNonNull(selectLayout, "Call must be after onFinishInflate.");
        return selectLayout;
    }

    public @Override
    @LayoutRes
    int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    public void onShow() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) requireView(R.id.feedback_title);
        indicator = (FeedbackIndicator) requireView(R.id.feedback_indicator);
        // The editor preview skips the parts that use FeedbackSession and the controller, and
        // keeps only the plain view lookups.
        if (!isInEditMode()) {
            // hasPrev true binds the back button and divider; screenshotRequired false keeps
            // screenshots optional during validation.
            customSubmitLayout = new CustomSubmitLayout((NestedScrollView) requireView(R.id.feedback_custom_layout), true, false);
            selectLayout = new SelectLayout((NestedScrollView) requireView(R.id.feedback_select_layout));
            // Load runs last, after both helper layouts exist.
            controller.load();
        }
    }

    public @Override
    FeedbackMainPage getPage() {
        return this;
    }

    /**
     * Holds the description, contact and screenshot widgets found under the given scroll root,
     * fills them from the session, and colours each label red while its field is empty. Its view
     * lookups go through the superclass, which receives root.
     */
    public static final class CustomSubmitLayout extends MatrixDrawable implements View.OnFocusChangeListener {

        public final TextView userInputLabel;
        public final TextView contactInputLabel;
        public final EditText userInput;
        public final EditText contactInput;
        public final @Nullable
        Button prevButton;
        public final Button submitButton;
        public final @Nullable
        View divider;
        public final TextView shotCardText;
        public final ScreenshotCard[] shotCards;
        public final boolean screenshotRequired;
        /**
         * Theme text colours, resolved once in the constructor with opaque white as the fallback.
         */
        public final int primaryColor;
        public final int secondaryColor;

        CustomSubmitLayout(NestedScrollView root, boolean hasPrev, boolean screenshotRequired) {
            super(root);
            this.userInputLabel = (TextView) requireView(R.id.feedback_user_input_text);
            this.contactInputLabel = (TextView) requireView(R.id.feedback_contact_input_text);
            this.userInput = (EditText) requireView(R.id.feedback_user_input);
            this.contactInput = (EditText) requireView(R.id.feedback_contact);
            this.submitButton = (Button) requireView(R.id.feedback_submit);
            this.prevButton = hasPrev ? (Button) requireView(R.id.feedback_prev) : null;
            this.divider = hasPrev ? requireView(R.id.feedback_division) : null;
            this.shotCardText = (TextView) requireView(R.id.feedback_shot_card_text);
            this.screenshotRequired = screenshotRequired;
            this.shotCards = new ScreenshotCard[]{
                    new ScreenshotCard((ViewGroup) requireView(R.id.feedback_shot_card_1)),
                    new ScreenshotCard((ViewGroup) requireView(R.id.feedback_shot_card_2)),
                    new ScreenshotCard((ViewGroup) requireView(R.id.feedback_shot_card_3)),
                    new ScreenshotCard((ViewGroup) requireView(R.id.feedback_shot_card_4)),
            };
            primaryColor = FeedbackUtils.resolveThemeIntOr(root.getContext(), R.attr.feedbackTextPrimaryColor, 0xFFFFFFFF);
            secondaryColor = FeedbackUtils.resolveThemeIntOr(root.getContext(), R.attr.feedbackTextSecondaryColor, 0xFFFFFFFF);
            FeedbackSession session = FeedbackSession.getInstance();
            FeedbackDialogPresenter presenter = session.getPage();
            // Throws if the session has no current page, so this layout can only be built while a
            // feedback page is active.
            Objects.requireNonNull(presenter);
            // Fields start from the draft description and the stored contact rather than empty.
            userInput.setText(presenter.presenter.draft.getDescription());
            contactInput.setText(session.label);
            userInput.setOnFocusChangeListener(this);
            contactInput.setOnFocusChangeListener(this);
            // Mark required fields
            userInputLabel.setText(userInputLabel.getText() + "*");
            // Each construction appends to the current label text, so building twice over the same
            // views would show two asterisks.
            contactInputLabel.setText(contactInputLabel.getText() + "*");
            if (screenshotRequired) {
                shotCardText.setText(shotCardText.getText() + "*");
            }
            // Only afterTextChanged does work: it writes the full text into the draft and
            // recolours the label; for example, deleting the last character turns the label red at
            // once.
            userInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    presenter.presenter.draft.setDescription(text);
                    userInputLabel.setTextColor(text.isEmpty() ? Color.RED : primaryColor);
                }
            });
            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // The contact is kept on the session rather than in the draft.
                    session.label = text;
                    contactInputLabel.setTextColor(text.isEmpty() ? Color.RED : primaryColor);
                }
            });
        }

        /**
         * Hides the back button and its divider; does nothing when the layout was built without
         * them.
         */
        public void hidePrev() {
            if (prevButton == null) {
                return;
            }
            // divider is non-null exactly when prevButton is, since both depend on hasPrev, so the
            // null check above covers both.
            prevButton.setVisibility(GONE);
            //noinspection ConstantConditions
            divider.setVisibility(GONE);
        }

        /**
         * Checks the stored values, not the widgets, and recolours each checked label. Example:
         * description "crash", empty contact, screenshots not required gives emptyContent false,
         * emptyContact true and emptyScreenshots false, so it returns false and only the contact
         * label turns red.
         */
        public boolean isValid() {
            FeedbackSession session = FeedbackSession.getInstance();
            FeedbackDialogPresenter presenter = session.getPage();
            Objects.requireNonNull(presenter);
            boolean emptyContent = TextUtils.isEmpty(presenter.presenter.draft.getDescription());
            userInputLabel.setTextColor(emptyContent ? Color.RED : primaryColor);
            boolean emptyContact = TextUtils.isEmpty(session.label);
            contactInputLabel.setTextColor(emptyContact ? Color.RED : primaryColor);
            boolean emptyScreenshots = false;
            // With screenshotRequired false the file list is never read and cannot fail the check.
            if (screenshotRequired) {
                emptyScreenshots = presenter.presenter.draft.getFiles().isEmpty();
                shotCardText.setTextColor(emptyScreenshots ? Color.RED : primaryColor);
            }
            return !emptyContent & !emptyContact & !emptyScreenshots;
        }

        /**
         * A focused field gets the primary text colour and an unfocused one the secondary colour;
         * the matching label is also recoloured from the field's current length.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof EditText)) {
                return;
            }
            EditText editText = (EditText) v;
            editText.setTextColor(hasFocus ? primaryColor : secondaryColor);
            if (editText == userInput) {
                userInputLabel.setTextColor(editText.getText().length() == 0 ? Color.RED : primaryColor);
            } else if (editText == contactInput) {
                contactInputLabel.setTextColor(editText.getText().length() == 0 ? Color.RED : primaryColor);
            }
        }

    }

    /**
     * One screenshot slot with three states: hide makes it invisible, reset shows the add
     * placeholder, and show displays a picked bitmap with its close button.
     */
    public static final class ScreenshotCard {

        public final ViewGroup root;
        public final ImageView image;
        public final ImageView closeButton;

        public ScreenshotCard(ViewGroup root) {
            this.root = root;
            this.image = root.findViewById(R.id.feedback_shot_image);
            this.closeButton = root.findViewById(R.id.feedback_shot_close);
        }

        public void hide() {
            // INVISIBLE keeps the slot's layout space, unlike GONE.
            root.setVisibility(INVISIBLE);
            closeButton.setOnClickListener(null);
        }

        /**
         * A null or recycled bitmap leaves the card as it was. Otherwise taps go to the close
         * button instead of the card, and the tint is cleared so the bitmap draws in its own
         * colours.
         */
        public void show(Bitmap scaled, OnClickListener l) {
            if (scaled == null || scaled.isRecycled()) {
                return;
            }
            root.setClickable(false);
            closeButton.setClickable(true);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(l);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewCompat.setImageTintList(image, null);
            image.setImageBitmap(scaled);
        }

        public void reset() {
            root.setVisibility(VISIBLE);
            root.setClickable(true);
            closeButton.setClickable(false);
            closeButton.setVisibility(INVISIBLE);
            closeButton.setOnClickListener(null);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.feedback_add);
            // The placeholder icon is tinted with the theme's primary colour, which is looked up
            // again on every reset.
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(FeedbackUtils.resolveThemeIntOr(image.getContext(), R.attr.feedbackPrimaryColor, 0xFFFFFFFF)));
        }
    }

    /**
     * Looks up and exposes the scene and subtype containers, buttons and indicators, and adds no
     * listeners itself.
     */
    public static final class SelectLayout extends MatrixDrawable {

        public final LinearLayout sceneLayout;
        public final LinearLayout subtypeLayout;
        public final View sceneButton;
        public final View sceneIndicator;
        public final View subtypeButton;
        public final View subtypeIndicator;

        public SelectLayout(NestedScrollView root) {
            super(root);
            this.sceneLayout = (LinearLayout) requireView(R.id.feedback_scene);
            this.subtypeLayout = (LinearLayout) requireView(R.id.feedback_subtype);
            this.sceneButton = requireView(R.id.feedback_scene_button);
            this.sceneIndicator = requireView(R.id.feedback_scene_indicator);
            this.subtypeIndicator = requireView(R.id.feedback_subtype_indicator);
            this.subtypeButton = requireView(R.id.feedback_subtype_button);
        }

    }

}
