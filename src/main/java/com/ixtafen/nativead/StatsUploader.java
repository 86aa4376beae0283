/*
 * Counts ad exposures and clicks for each AdItem and posts them as JSON. onExposed and onClicked
 * increment under the object lock; uploadStats takes a snapshot of both maps and clears them under
 * the same lock, then sends the snapshot. On a non-200 response or an exception, mergeCounts adds
 * the snapshot back. uploadInProgress allows one upload at a time, and a call made while one is
 * running, or with no exposures recorded, sends nothing.
 */
package com.ixtafen.nativead;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

class StatsUploader implements AdImageView.ExposureListener {
   private Map showCounts = new ConcurrentHashMap();
   private Map clickCounts = new ConcurrentHashMap();
   private AtomicBoolean uploadInProgress = new AtomicBoolean();
   private String packageName;

   public StatsUploader(Context context) {
      this.packageName = context.getPackageName();
   }

   /**
    * Adds each patch count to the current value, so 2 already stored plus 3 in the patch gives 5;
    * it holds the lock so increments made at the same time are not lost.
    */
   private synchronized void mergeCounts(Map original, Map patch) {
      Iterator iterator = patch.keySet().iterator();

      while(iterator.hasNext()) {
         AdConfigParser.AdItem k = (AdConfigParser.AdItem)iterator.next();
         int v = original.containsKey(k) ? (Integer)original.get(k) : 0;
         original.put(k, v + (Integer)patch.get(k));
      }

   }

   @Override
   public synchronized void onExposed(AdConfigParser.AdItem item) {
      Integer v = (Integer)this.showCounts.get(item);
      v = v != null ? v + 1 : 1;
      this.showCounts.put(item, v);
   }

   @Override
   public synchronized void onClicked(AdConfigParser.AdItem item) {
      Integer v = (Integer)this.clickCounts.get(item);
      v = v != null ? v + 1 : 1;
      this.clickCounts.put(item, v);
   }

   public void uploadStats() {
      // Recorded clicks alone do not start an upload.
      if (!this.showCounts.isEmpty() && this.uploadInProgress.compareAndSet(false, true)) {
         Map exposures = new HashMap();
         Map clicks = new HashMap();

         Iterator iterator;
         AdConfigParser.AdItem item;
         // Copying and clearing under the lock means counts recorded afterwards land in the
         // emptied maps for the next upload.
         synchronized (this) {
            for(iterator = this.showCounts.keySet().iterator(); iterator.hasNext(); exposures.put(item, this.showCounts.get(item))) {
               item = (AdConfigParser.AdItem)iterator.next();
            }

            for(iterator = this.clickCounts.keySet().iterator(); iterator.hasNext(); clicks.put(item, this.clickCounts.get(item))) {
               item = (AdConfigParser.AdItem)iterator.next();
            }

            this.showCounts.clear();
            this.clickCounts.clear();
         }
         String country = Locale.getDefault().getCountry();
         BufferedOutputStream out = null;

         try {
            URL request = new URL("https://stats.example/stats");
            HttpURLConnection connection = (HttpURLConnection)request.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            JSONObject data = new JSONObject();
            // The body holds the package name, the default locale's country and an array with one
            // entry per exposed item: id, package, exposure count and, only if clicked, click
            // count.
            data.put("r", this.packageName);
            data.put("l", country);
            JSONArray items = new JSONArray();

            AdConfigParser.AdItem item1;
            JSONObject current;
            for(Iterator entries = exposures.keySet().iterator(); entries.hasNext(); items.put(current)) {
               item1 = (AdConfigParser.AdItem)entries.next();
               current = new JSONObject();
               current.put("i", item1.errorMessage);
               current.put("p", item1.packageName);
               current.put("s", ((Integer)exposures.get(item1)).intValue());
               if (clicks.containsKey(item1)) {
                  current.put("c", ((Integer)clicks.get(item1)).intValue());
               }
            }

            data.put("a", items);
            byte[] payload = data.toString().getBytes();
            connection.setDoOutput(true);
            out = new BufferedOutputStream(connection.getOutputStream());
            out.write(payload);
            out.flush();
            if (connection.getResponseCode() == 200) {
               AdLogger.log("upload stats successfully");
            } else {
               // Put the counts back so they are sent with the next upload.
               AdLogger.warn("upload stats failed " + connection.getResponseCode());
               this.mergeCounts(this.showCounts, exposures);
               this.mergeCounts(this.clickCounts, clicks);
            }
         } catch (Exception e) {
            e.printStackTrace();
            // Any exception puts the counts back the same way as a failed response.
            this.mergeCounts(this.showCounts, exposures);
            this.mergeCounts(this.clickCounts, clicks);
         } finally {
            // The stream is closed and the flag is cleared on every path, so a later call can
            // upload again.
            AdUtils.closeQuietly(out);
            this.uploadInProgress.set(false);
         }

      }
   }
}
