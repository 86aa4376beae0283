/*
 * Builds ACTION_SEND intents that share a video or an image, aimed at one package when shareTo is
 * given. The file gets a FileProvider uri, or a MediaStore uri for PNG and JPEG images, plus flags
 * that grant access to it. A chooser is then started, and the method returns true if it opened.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File

object ShareIntentHelper {
	private fun attachFileToIntent(
		context: Context,
		intent: Intent,
		fileProvider: String,
		filePath: String
	) {
		val file = File(filePath)
		// Used for every file unless the image insert below succeeds.
		var imageUri: Uri = FileProvider.getUriForFile(context, fileProvider, file)

		// The match ignores case: "A.PNG" and "b.jpeg" go to MediaStore, but "c.jpg" keeps the
		// FileProvider uri.
		if (filePath.lowercase().endsWith(".png") || filePath.lowercase()
				.endsWith(".jpeg")
		) {
			try {
				imageUri = Uri.parse(
					MediaStore.Images.Media.insertImage(
						context.contentResolver,
						file.path,
						file.name,
						AppNameProvider.getAppName(context)
					)
				)
			} catch (e: Exception) {
				// keep the FileProvider uri when the image cannot be inserted
			}
		} else if (filePath.lowercase().endsWith(".mp4")) {

		}

		// Without the grant flags, the receiving app could not open the uri.
		intent.addFlags(
			Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
		)
		intent.putExtra(Intent.EXTRA_STREAM, imageUri)
	}

	fun shareVideo(
		context: Context,
		shareTo: String?,
		authority: String,
		title: String,
		path: String
	): Boolean {
		var shareIntent = Intent(Intent.ACTION_SEND)
		// A null or empty shareTo leaves the intent open to every app that matches.
		if (!TextUtils.isEmpty(shareTo)) {
			shareIntent.setPackage(shareTo)
		}
		shareIntent.type = "video/mp4"
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
		attachFileToIntent(context, shareIntent, authority, path)


		// An exception while building or starting the chooser gives false, not a crash.
		return try {
			var chooserIntent = Intent.createChooser(shareIntent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(chooserIntent)
			true
		} catch (e: Exception) {
			false
		}
	}

	fun shareImage(
		context: Context,
		shareTo: String?,
		authority: String,
		title: String,
		imagePath: String,
	):Boolean{
		var shareIntent = Intent(Intent.ACTION_SEND)
		if (!TextUtils.isEmpty(shareTo)) {
			shareIntent.setPackage(shareTo)
		}
		shareIntent.type = "image/*"
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
		attachFileToIntent(context, shareIntent, authority, imagePath)

		return try {
			var chooserIntent = Intent.createChooser(shareIntent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(chooserIntent)
			true
		} catch (e: Exception) {
			false
		}
	}
}
