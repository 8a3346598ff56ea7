package com.calvilor.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.calvilor.activities.SMSChatActivity;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.models.AttachmentSelection;
import com.calvilor.wms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Helpers of the SMS screens: typed numbers, attachment files and previews, contact placeholders
 * and the new-message notification.
 */
public class AppUtils {

    private static final String MESSAGES_CHANNEL = "messages";

    /**
     * True for a phone number that can take an SMS thread: 7 to 15 digits, with an optional
     * leading + and the usual separators. Short codes (a few digits) and words are refused.
     */
    public static boolean checkIfNumber(String number) {
        // number must not be null. Separators are stripped first, so "(604) 555-0102" becomes
        // 6045550102, ten digits, and passes; "12345" has five digits and fails. A + anywhere but
        // first fails.
        return number.replaceAll("[\\s\\-().]", "").matches("\\+?[0-9]{7,15}");
    }

    /** Re-encodes an image as JPEG in the attachments folder; null when it cannot be read. */
    public static Uri compressImageFile(Context context, Uri uri) {
        // Any failure, whether a missing source, an undecodable image or a write error, ends in
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            File file = new File(getAttachmentsDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 70 of 100. The bitmap is not scaled, so the image keeps its full pixel
                // size and only the encoding shrinks the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** A round placeholder with the name's first letter. */
    public static Bitmap generateTextImage(Context context, String name) {
        // 48 dp in pixels, e.g. 144 px at density 3.0.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String letter = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
        // The hue depends only on the letter, so a name always gets the same color. For "A": 65 *
        // 37 = 2405, and 2405 % 360 = 245.
        paint.setColor(Color.HSVToColor(new float[]{Math.abs(letter.hashCode() * 37) % 360, 0.5f, 0.8f}));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved down by half of ascent plus descent so the letter sits centered on
        // the circle, not above its middle.
        canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    public static void loadMediaPreview(Context context, ImageView imageView, AttachmentSelection attachment) {
        Glide.with(context).load(attachment.getUri()).into(imageView);
    }

    public static File getAttachmentsDir(Context context) {
        // Created when absent; the same folder is returned either way.
        File dir = new File(context.getFilesDir(), "attachments");
        dir.mkdirs();
        return dir;
    }

    /** A content URI for a file of the attachments folder, readable by the MMS sender. */
    public static Uri getVcardFileUri(Context context, File file) {
        // The authority must match the provider declared as the package name plus ".fileprovider",
        // and the file must lie under a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Shows the new-message notification for a received message, one per thread. */
    public static void sendDisplayNotificationEvent(Context context, MessagesTb message, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating the same id again on each call is
            // allowed and keeps the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(MESSAGES_CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        // Falls back to the number when the sender has no name.
        String sender = message.getSenderName() != null && !message.getSenderName().isEmpty() ? message.getSenderName() : message.getSenderPhoneNumber();
        // The thread id serves as the request code, so each thread keeps one PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the latest message's extras. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MESSAGES_CHANNEL)
                .setSmallIcon(R.drawable.logo_car_icon)
                .setContentTitle(sender)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) message.getThreadId(), new Intent(context, SMSChatActivity.class)
                        .putExtra(SMSChatActivity.THREAD_ID, message.getThreadId())
                        .putExtra(SMSChatActivity.TITLE, sender)
                        .putExtra("thread_number", message.getSenderPhoneNumber()), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The same id per thread means a new message replaces that thread's notification instead
        // of adding another.
        manager.notify((int) message.getThreadId(), builder.build());
    }
}
