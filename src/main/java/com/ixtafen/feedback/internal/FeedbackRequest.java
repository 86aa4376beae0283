/*
 * Holds one feedback submission. Device, locale and app fields are fixed at construction; the
 * reason id, description, contact, files and extra fields are set later through chained setters.
 * buildBody turns the request into the multipart form that FeedbackConfigLoader.submitFeedback
 * uploads. setFeedbackTypeAndFiles must run with a non-null id before buildBody.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackRequest {
    private final String deviceModel;
    private final String language;
    private final String packageId;
    private final String country;
    private final String appVersion;
    private final String appId;
    private final String appSecret;
    private final String type;
    /**
     * Returned as-is by getFiles, so callers add attachments to this list directly.
     */
    private final List<FileAttachment> files = new ArrayList<>();
    private String feedbackTypeId;
    private String contact;
    private String description;
    /**
     * buildBody attaches description, contact and files when either this flag or its own argument
     * is true.
     */
    private boolean filesIncluded;
    private Map<String, Object> extraFields;

    FeedbackRequest(Context context, String appId, String appSecret, String appVersion, String type) {
        Objects.requireNonNull(appId);
        this.appId = appId;
        Objects.requireNonNull(appSecret);
        this.appSecret = appSecret;
        Objects.requireNonNull(appVersion);
        this.appVersion = appVersion;
        this.deviceModel = Build.MODEL;
        this.type = type;
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = null;
        // On Android N and later the first locale of the list is used; an empty list leaves locale
        // null, and the older single configuration.locale field is then read.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = configuration.getLocales();
            if(!locales.isEmpty()) locale = locales.get(0);
        }
        if(locale == null) {
            locale = configuration.locale;
        }
        this.country = locale.getCountry();
        this.language = locale.getLanguage();
        this.packageId = context.getPackageName();
    }

    private static void addFieldIfNotNull(MultipartBody.Builder builder, String key, String value) {
        if(value == null) return;
        builder.addFormDataPart(key, value);
    }

    private static String guessMimeType(String fileName) {
        try {
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            if(ext.equalsIgnoreCase("png")) return "image/png";
            if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe")) return "image/jpeg";
            if(ext.equalsIgnoreCase("heif")) return "image/heif";
            if(ext.equalsIgnoreCase("svg")) return "image/svg+xml";
            if(ext.equalsIgnoreCase("bmp")) return "image/bmp";
            if(ext.equalsIgnoreCase("webp")) return "image/webp";
            if(ext.equalsIgnoreCase("gif")) return "image/gif";
            return "image/" + ext;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "image/*";
    }

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getFeedbackTypeId() {
        return feedbackTypeId;
    }

    public List<FileAttachment> getFiles() {
        return files;
    }

    FeedbackRequest setExtraFields(Map<String, Object> extraFields) {
        this.extraFields = extraFields;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    FeedbackRequest setFeedbackTypeAndFiles(String feedbackTypeId, boolean filesIncluded) {
        this.feedbackTypeId = feedbackTypeId;
        this.filesIncluded = filesIncluded;
        return this;
    }

    FeedbackRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFilesIncluded() {
        return filesIncluded;
    }

    FeedbackRequest setContact(String contact) {
        this.contact = contact;
        return this;
    }

    /**
     * details is JSON holding language, package id, identifier, system version, the optional type
     * and any extra fields. Extra fields are put last and can overwrite those keys. If building it
     * throws, a hand-written string with only the four base keys is used. requireNonNull throws
     * when no feedback type id was set.
     */
    RequestBody buildBody(boolean filesIncluded, String identifier) {
        String details = null;
        try {
            JSONObject details_json = new JSONObject();
            details_json.put("language", language);
            details_json.put("package_id", packageId);
            details_json.put("identifier", identifier);
            details_json.put("system_version", "Android " + Build.VERSION.RELEASE);
            if(getType() != null) {
                details_json.put("type", getType());
            }
            if(extraFields != null && !extraFields.isEmpty()) {
                for(Map.Entry<String, Object> entry : extraFields.entrySet()) {
                    details_json.put(entry.getKey(), entry.getValue());
                }
            }
            details = details_json.toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        if(details == null) details = "{\"language\": \"" + (language) + "\", \"package_id\": \"" + (packageId) + "\", \"identifier\": \"" + (identifier) + "\", \"system_version\": \"Android " + (Build.VERSION.RELEASE) + "\"}";
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("app_version", appVersion)
                .addFormDataPart("feedback_type_id", Objects.requireNonNull(feedbackTypeId))
                .addFormDataPart("device", deviceModel)
                .addFormDataPart("country", country)
                .addFormDataPart("details", details);
        // Description and contact are skipped when null. Each file becomes a "files" part named by
        // its file name and typed by guessMimeType.
        if(this.filesIncluded || filesIncluded) {
            addFieldIfNotNull(multipart, "feedback_desc", description);
            addFieldIfNotNull(multipart, "contact", contact);

            for(FileAttachment upload : files) {
                multipart.addFormDataPart("files", upload.fileName, RequestBody.create(
                        MediaType.parse(guessMimeType(upload.fileName)), upload.file
                ));
            }
        }
        return multipart.build();
    }

    static final class FileAttachment {
        final String fileName;
        final File file;

        public FileAttachment(String fileName, File file) {
            Objects.requireNonNull(fileName);
            this.fileName = fileName;
            Objects.requireNonNull(file);
            this.file = file;
        }
    }
}
