/*
 * Drives the feedback dialog's in-app panel: it wires clicks for continue, close, submit, four
 * screenshot slots and two help links, and turns picked images into file attachments on the
 * submitter's draft. A picked image is named by the MD5 of its URI. It is then taken from the
 * thumbnail cache or disk, or else decoded and saved, through the runner, and a posted task adds
 * it to the draft and shows it on its slot. Removing an image drops the attachment, and
 * refreshCards redraws every slot from the draft's file list.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import app.feedback.InAppFeedbackDialog;

public final class FeedbackMainController implements View.OnClickListener {
    private final InAppFeedbackDialog dialog;
    private final FeedbackDialogPresenter mainPage;
    private final FeedbackSubmitter submitter;
    private final FeedbackMainPage.CustomSubmitLayout inAppPanel;
    private final FeedbackMainPage.ScreenshotCard[] shotCards;
    /**
     * Set only when continue is pressed; onDismiss passes it to submitter.finish.
     */
    private boolean inAppMode = false;

    public FeedbackMainController(InAppFeedbackDialog dialog, FeedbackDialogPresenter mainPage) {
        this.dialog = dialog;
        this.mainPage = mainPage;
        this.submitter = mainPage.presenter;
        // findView throws for a missing id, so the dialog layout must hold every view wired here.
        findView(R.id.feedback_continue).setOnClickListener(this);
        findView(R.id.feedback_close).setOnClickListener(this);
        findView(R.id.feedback_submit).setOnClickListener(this);
        shotCards = new FeedbackMainPage.ScreenshotCard[]{
                new FeedbackMainPage.ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_1)),
                new FeedbackMainPage.ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_2)),
                new FeedbackMainPage.ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_3)),
                new FeedbackMainPage.ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_4))
        };
        inAppPanel = new FeedbackMainPage.CustomSubmitLayout(
            (NestedScrollView) findView(R.id.feedback_in_app), false, true
        );
        for (FeedbackMainPage.ScreenshotCard shotCard : shotCards) {
            shotCard.root.setOnClickListener(this);
        }

        TextView queryOrder = (TextView) findView(R.id.feedback_query_order);
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing is turned
        // back on in the next line.
        queryOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        queryOrder.getPaint().setAntiAlias(true);
        queryOrder.setOnClickListener(this);
        TextView queryOrder2 = (TextView) findView(R.id.feedback_query_order_2);
        queryOrder2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        queryOrder2.getPaint().setAntiAlias(true);
        queryOrder2.setOnClickListener(this);
    }

    private void onImagePicked(Context context, FeedbackMainPage.ScreenshotCard card, int index, Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        // Hashing the URI string gives the same image the same name every time, so picking it
        // twice is caught by the loop below and reuses one saved file.
        String fileName = FeedbackUtils.md5Hex(imageUri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
        for (FeedbackRequest.FileAttachment file : submitter.draft.getFiles()) {
            if (file.fileName.equals(fileName)) {
                // Attach without duplication
                return;
            }
        }
        // The duplicate check is repeated inside addAttachment's posted task, because a second
        // pick of the same image can pass the check above before the first one is added.
        submitter.runner.execute(() -> loadOrDecodeImage(fileName, context, card, index, imageUri));
    }

    private void loadOrDecodeImage(String fileName, Context context, FeedbackMainPage.ScreenshotCard card, int index, Uri imageUri) {
        // Tries the in-memory thumbnail first, then the PNG already saved under this name. A hit
        // is attached with a null file so that addAttachment resolves the existing path, and an
        // IOException falls through to decoding from the URI.
        Bitmap bitmap = submitter.bitmapCache.get(fileName);
        try {
            if (bitmap == null) {
                bitmap = FeedbackUtils.loadCachedBitmap(context, fileName);
            }
            if (bitmap != null) {
                addAttachment(card, bitmap, fileName, index, null);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Creates the images directory if needed, decodes a downsampled copy from the URI,
            // saves it as PNG and gets back a thumbnail at most 64dp wide.
            File imageFile = FeedbackUtils.getImageFile(context, fileName, true);
            bitmap = FeedbackUtils.decodeAndSaveImage(context, imageUri, imageFile);
            if (bitmap != null) {
                addAttachment(card, bitmap, fileName, index, imageFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addAttachment(FeedbackMainPage.ScreenshotCard card, Bitmap bitmap, String fileName, int index, File imageFile) {
        // Slots are numbered 0 to 3, so the last slot has no next slot to reveal.
        FeedbackMainPage.ScreenshotCard nextCard = index < 3 ? inAppPanel.shotCards[index + 1] : null;
        File file;
        if (imageFile != null) {
            file = imageFile;
            // A newly written file is marked for deletion when the VM exits; an already saved file
            // is not.
            file.deleteOnExit();
        } else {
            file = FeedbackUtils.getImageFile(card.image.getContext(), fileName, false);
        }
        FeedbackRequest.FileAttachment attachment = new FeedbackRequest.FileAttachment(fileName, file);
        submitter.runner.post(() -> {
            // The LRU map keeps insertion order, so removing before putting moves this entry to
            // the newest position and delays its eviction.
            submitter.bitmapCache.remove(fileName);
            submitter.bitmapCache.put(fileName, bitmap);
            for (FeedbackRequest.FileAttachment existing : submitter.draft.getFiles()) {
                if (existing.fileName.equals(fileName)) {
                    return;
                }
            }
            submitter.draft.getFiles().add(attachment);
            showImageAndNext(card, bitmap, fileName, nextCard);
        });
    }

    private void showImageAndNext(FeedbackMainPage.ScreenshotCard card, Bitmap bitmap, String fileName, FeedbackMainPage.ScreenshotCard nextCard) {
        card.show(bitmap, view -> onImageRemoved(fileName, view));
        if (nextCard != null) {
            // Resetting the following slot makes it the empty slot for the next pick.
            nextCard.reset();
        }
    }

    private void onImageRemoved(String fileName, View v) {
        removeAttachment(fileName);
    }

    private void onThumbnailRemove(String fileName, View v) {
        removeAttachment(fileName);
    }

    private void removeAttachment(String fileName) {
        // Only the first match is removed; names are unique because adding checks for duplicates.
        // The redraw that follows shifts the remaining images left to close the gap.
        Iterator<FeedbackRequest.FileAttachment> iterator = submitter.draft.getFiles().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().fileName.equals(fileName)) {
                iterator.remove();
                break;
            }
        }
        refreshCards();
    }

    private void refreshCards() {
        List<FeedbackRequest.FileAttachment> files = submitter.draft.getFiles();
        int size;
        int i = -1;
        // Each slot index is compared with the file count. Lower indexes show their image, the
        // index equal to the count becomes the empty pick slot, and higher ones are hidden. With 2
        // files, slots 0 and 1 show images, slot 2 is reset and slot 3 is hidden.
        for (FeedbackMainPage.ScreenshotCard card : inAppPanel.shotCards) {
            size = files.size();
            ++i;
            if (size > i) {
                String fileName = files.get(i).fileName;
                Bitmap bitmap = submitter.bitmapCache.get(fileName);
                // On a cache miss the thumbnail is reloaded from disk and cached; if that fails,
                // the slot is shown with a null bitmap.
                if (bitmap == null) {
                    try {
                        bitmap = FeedbackUtils.loadCachedBitmap(inAppPanel.scrollView.getContext(), fileName);
                        if (bitmap != null) {
                            submitter.bitmapCache.put(fileName, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                card.show(bitmap, view -> onThumbnailRemove(fileName, view));
            } else if (size == i) {
                card.reset();
            } else {
                card.hide();
            }
        }
    }

    private void pickImage(FeedbackMainPage.ScreenshotCard card, int index) {
        Context context = inAppPanel.scrollView.getContext();
        // The host listener performs the pick; a URI goes to onImagePicked for this slot, and a
        // refused permission shows a toast.
        mainPage.listener.pickImage(context, (ActivityResultCallback<Uri>) imageUri -> onImagePicked(context, card, index, imageUri), () -> showPermissionDenied(context));
    }

    private static void showPermissionDenied(Context context) {
        Toast.makeText(context, R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Sets mainPage.cancelable to false. inAppMode makes onDismiss call finish(true).
        if (viewId == R.id.feedback_continue) {
            mainPage.cancelable = false;
            inAppMode = true;
            // The host is hidden while the in-app panel replaces the hint, and refreshCards fills
            // the slots from any files already on the draft.
            mainPage.dismissHost();
            findView(R.id.feedback_in_app_hint).setVisibility(View.GONE);
            findView(R.id.feedback_in_app).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.feedback_title)).setText(R.string.feedback_in_app);
            refreshCards();
        } else if (viewId == R.id.feedback_close) {
            dialog.dismiss();
            mainPage.showHost();
        } else if (viewId == R.id.feedback_submit) {
            String description = inAppPanel.userInput.getText().toString();
            boolean complete = inAppPanel.isValid();
            // An empty description shows a toast and is checked before completeness; when isValid
            // is false, the method returns without a message of its own.
            if (description.isEmpty()) {
                Toast.makeText(inAppPanel.scrollView.getContext(), R.string.feedback_description_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!complete) {
                return;
            }
            String contact = inAppPanel.contactInput.getText().toString();
            // Contact and description are copied into the draft only after both checks pass. The
            // submitter calls dialog::dismiss once the success animation has played.
            submitter.draft.setContact(contact);
            submitter.draft.setDescription(description);
            submitter.submitFeedback(
                    (Button) inAppPanel.scrollView.findViewById(R.id.feedback_submit),
                    (FeedbackAnimView) inAppPanel.scrollView.findViewById(R.id.feedback_finish_anim),
                    dialog::dismiss, true
            );
        } else if (viewId == R.id.feedback_shot_card_1) {
            pickImage(shotCards[0], 0);
        } else if (viewId == R.id.feedback_shot_card_2) {
            pickImage(shotCards[1], 1);
        } else if (viewId == R.id.feedback_shot_card_3) {
            pickImage(shotCards[2], 2);
        } else if (viewId == R.id.feedback_shot_card_4) {
            pickImage(shotCards[3], 3);
        } else if (viewId == R.id.feedback_query_order || viewId == R.id.feedback_query_order_2) {
            Uri url = Uri.parse("https://support.google.com/googleplay/answer/2850369");
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            startActivityLogged(v.getContext(), intent);
        }
    }

    /**
     * If continue was never pressed, finish only cancels a pending upload. Otherwise it also
     * clears queued tasks and may drop the session's pending request.
     */
    public void onDismiss() {
        submitter.finish(inAppMode);
    }

    private View findView(int viewId) {
        View view = dialog.findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
        }
        return view;
    }

    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
