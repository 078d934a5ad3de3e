/*
 * Shows a list of photo entries in a RecyclerView and lets the user download, share or open each
 * photo. onBindViewHolder fills a row from its list item and asks ImageLoader for the thumbnail.
 * Each row's holder turns a click on its download button, share button or image into an AsyncTask,
 * a send chooser or a full-screen activity. A download writes the full image into a folder under
 * the public Pictures directory while a ProgressDialog shows the percentage, and only a successful
 * one then runs UpdateCounter to record it through PhotoDB. The outer fields photoid and
 * isdownlaod carry the photo from the click to those tasks, so photoid must be set before a
 * DownloadFileFromURL is created.
 */
package in.norrato.ganeshdarshan.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.norrato.ganeshdarshan.R;
import in.norrato.ganeshdarshan.activity.FullScreenViewActivity;
import in.norrato.ganeshdarshan.db.PhotoDB;
import in.norrato.ganeshdarshan.imageutility.ImageLoader;
import in.norrato.ganeshdarshan.imageutility.Utils;
import in.norrato.ganeshdarshan.model.PhotoListItem;
import in.norrato.ganeshdarshan.utility.FileAccessCheck;
import in.norrato.ganeshdarshan.utility.L;
import in.norrato.ganeshdarshan.utility.NetworkStatusCheck;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for photo list
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    /**
     * The empty default is replaced by the constructor's list; getItemCount, binding and every
     * click read this same list, so holder positions index straight into it.
     */
    List<PhotoListItem> photoListItemList = Collections.emptyList();
    AdapterView.OnItemClickListener mItemClickListener;
    ImageLoader imageLoader;
    /**
     * Kept apart from context because the download's ProgressDialog is built on it.
     */
    Activity activity;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Stores the caller's list reference as given, so rows show whatever that list holds when they
     * are bound; one ImageLoader serves every row of this adapter.
     */
    public PhotoListAdapter(Context context, Activity activity, List<PhotoListItem> photoListItemList) {
        this.context = context;
        this.photoListItemList = photoListItemList;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
        this.activity = activity;
    }

    // Inflate the view and assign view id
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row, while the
        // parent's layout params still apply.
        View view = inflater.inflate(R.layout.photo_list_item, parent, false);
        return new PhotoViewHolder(view);
    }

    // Binding the view
    @Override
    public void onBindViewHolder(PhotoViewHolder photoholder, int position) {
        // Each bind reads the item afresh, since one holder is reused for many positions.
        PhotoListItem photoListItem = photoListItemList.get(position);
        // Locale.US keeps the upper-casing the same whatever the device locale is.
        photoholder.mandalName.setText(photoListItem.getName().toUpperCase(Locale.US));
        // For area A, district D and state S the line reads "A, D(S)".
        photoholder.tvAreaName.setText(photoListItem.getArea() +", "+photoListItem.getDistrictName()+"("+photoListItem.getStateName()+")");
        // With no image URL no load is started and the ImageView is left as it is.
        if (photoListItem.getImge() != null) {
            imageLoader.DisplayImage(photoListItem.getImge(), photoholder.feedImageView);
        }

        // Hidden first because holders are reused: a row without a tag must not keep a tag shown
        // for an earlier row.
        photoholder.tvMandapTagName.setVisibility(View.GONE);
        if (!photoListItem.getTagName().isEmpty()) {
            photoholder.tvMandapTagName.setVisibility(View.VISIBLE);
            photoholder.tvMandapTagName.setText(photoListItem.getTagName());
        }

        // A user name U is shown as "By: U".
        photoholder.tv_photo_username.setText("By: "+photoListItem.getUName());
    }

    // get list size
    @Override
    public int getItemCount() {
        return photoListItemList.size();
    }

    /**
     * Registers itself as the listener of the download button, share button and image, so the
     * single onClick below handles all three by view id.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mandalName;
        TextView tvAreaName;
        Button btnShareButton;
        ImageView feedImageView;
        Button btnDownloadButton;
        TextView tv_photo_username;
        TextView tvMandapTagName;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            mandalName = (TextView) itemView.findViewById(R.id.tvMandapName);
            tvAreaName = (TextView) itemView.findViewById(R.id.tvAreaName);
            btnShareButton = (Button) itemView.findViewById(R.id.btnSharePhoto);
            feedImageView = (ImageView) itemView.findViewById(R.id.imgViewPhoto);
            btnDownloadButton = (Button) itemView.findViewById(R.id.btnDownload);
            tv_photo_username = (TextView) itemView.findViewById(R.id.tv_photo_username);
            tvMandapTagName = (TextView) itemView.findViewById(R.id.tvMandapTagName);
            btnDownloadButton.setOnClickListener(this);
            btnShareButton.setOnClickListener(this);
            feedImageView.setOnClickListener(this);
        }

        /**
         * Each case finds its item through getPosition, the holder's current position in
         * photoListItemList.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDownload:
                    // Download and full-screen view both need the network; offline, only a toast
                    // is shown.
                    if (NetworkStatusCheck.getInstance(context).isOnline(context)) {
                        // photoid and isdownlaod hand the photo to the new task, which keeps its
                        // own copy of the id, so a second download does not change the first's.
                        photoid = String.valueOf(photoListItemList.get(getPosition()).getPhotoGalleyId());
                        isdownlaod = "Y";
                        // getFullImge is the URL that doInBackground receives as f_url[0].
                        new DownloadFileFromURL().execute(photoListItemList.get(getPosition()).getFullImge());
                    } else {
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnSharePhoto:
                    // This toast shows even when bmpUri turns out null and nothing is shared.
                    L.t(context, "Please wait..");

                    // Shares whatever Uri Utils.getLocalBitmapUri returns for this row's
                    // ImageView; on null the share is skipped.
                    Uri bmpUri = Utils.getLocalBitmapUri(feedImageView);
                    if (bmpUri != null) {
                        // Construct a ShareIntent with link to image
                        Intent shareIntent = new Intent();
                        // The text is name, tag, then district(state), one per line, e.g.
                        // "N\nT\nD(S)".
                        shareIntent.putExtra(Intent.EXTRA_TEXT, photoListItemList.get(getPosition()).getName()+"\n"
                                +photoListItemList.get(getPosition()).getTagName()+"\n"
                                +photoListItemList.get(getPosition()).getDistrictName()
                                +"("+photoListItemList.get(getPosition()).getStateName()+")");
                        // NEW_TASK is needed because context need not be an Activity, and starting
                        // an activity from a non-Activity context requires it; the chooser gets
                        // the same flag for that reason.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ganesh Darshan App");
                        shareIntent.setType("image/*");
                        // Launch sharing dialog for image
                        context.startActivity(Intent.createChooser(shareIntent, "Share Image").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    break;
                case R.id.imgViewPhoto:
                    if (NetworkStatusCheck.getInstance(context).isOnline(context)) {
                        Intent fullImage = new Intent(context, FullScreenViewActivity.class);
                        // Both ids go as strings under the keys "mandalid" and "photolistid"; the
                        // receiving activity has to read them by these keys.
                        fullImage.putExtra("mandalid", String.valueOf(photoListItemList.get(getPosition()).getMandalId()));
                        fullImage.putExtra("photolistid", String.valueOf(photoListItemList.get(getPosition()).getPhotoGalleyId()));
                        fullImage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fullImage);
                    } else {
                        Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    private int progressBarStatus = 0;
    /**
     * Written by onClick just before a download starts; photoid is copied into each new
     * DownloadFileFromURL, while isdownlaod is read from here when a download finishes.
     */
    String photoid, isdownlaod;

    /**
     * Runs PhotoDB.UpdateDownloadCount off the UI thread; params[0] is the photo id and params[1]
     * the flag, both strings.
     */
    class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            PhotoDB.UpdateDownloadCount(context, params[0], params[1]);
            return null;
        }
    }

    /**
     * Takes the full-image URL and publishes progress as a percentage string. The result is null
     * when the file was saved, else the message that tells why it was not.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        // Each download keeps its own photo id and dialog.
        private final String photoid = PhotoListAdapter.this.photoid;
        /**
         * Created in onPreExecute, moved in onProgressUpdate and dismissed in onPostExecute, all
         * on the UI thread, so no locking is needed.
         */
        private ProgressDialog pdg;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on activity rather than context because a dialog needs an Activity window to
            // show in.
            pdg = new ProgressDialog(activity);
            // Backing out closes only the dialog; no cancel listener is set, so the download keeps
            // running and its result toast still appears.
            pdg.setCancelable(true);
            pdg.setIcon(R.drawable.ic_launcher);
            pdg.setMessage("Please wait while file downloading ...");
            pdg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdg.setProgress(0);
            // Max 100 matches the percentages published from doInBackground.
            pdg.setMax(100);
            pdg.show();

            //reset progress bar status
            progressBarStatus = 0;
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is opened only for its content length; the body is read through
                // url.openStream(), which opens a second connection.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Every download goes into the same "Ganesh Darshan" folder inside the shared
                // Pictures directory.
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ganesh Darshan");

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    // input is already open here; the finally block closes it.
                    return "Oops! Failed to create directory";
                } else {

                    // Names are unique to the second; a name already taken that second gets a
                    // number, e.g. IMG_20160905_103000_1.jpg.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String imagePath = mediaStorageDir.toString() + File.separator + "IMG_" + timeStamp + ".jpg";
                    // If IMG_T.jpg exists, IMG_T_1.jpg is tried, then _2 and so on, until a name
                    // not yet on disk is found.
                    for (int n = 1; new File(imagePath).exists(); n++) {
                        imagePath = mediaStorageDir.toString() + File.separator + "IMG_" + timeStamp + "_" + n + ".jpg";
                    }

                    // Checked only after a name is chosen; when storage is not writable no file is
                    // created and the message is returned.
                    if (FileAccessCheck.isExternalStorageWritable()) {
                        output = new FileOutputStream(imagePath);
                    } else {
                        return "Make sure disk is not write protected.";
                    }

                    // The body is copied 1024 bytes at a time, independent of the 8192-byte input
                    // buffer.
                    byte data[] = new byte[1024];

                    // long so total * 100 cannot overflow; as an int it would pass
                    // Integer.MAX_VALUE once total passed about 21 MB.
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called. With no length from the
                        // server (-1 or 0) the bar stays at 0.
                        if (lenghtOfFile > 0) {
                            // With a length of 200000 and total 50000 this gives 5000000 / 200000
                            // = 25, published as "25".
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    // Both streams are closed again in finally; closing them here first completes
                    // the file before the method returns null.
                    input.close();
                }

            } catch (Exception e) {
                // A bad URL or any I/O failure ends here, and the download is reported as failed.
                Log.e("Error: ", e.toString());
                // finally still runs after this return, closing whichever streams were opened.
                return "File has not been downloaded.";
            } finally {
                // A failure while closing is swallowed so it cannot replace the result already
                // chosen.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }

            // null is the success signal that onPostExecute checks for.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pdg.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String error) {
            // This runs on the UI thread after doInBackground returns. A failed download shows its
            // message and is not counted.
            pdg.dismiss();
            // Any non-null string is a failure message from doInBackground and is shown as is.
            if (error != null) {
                L.T(context, error);
                return;
            }
            L.T(context, "File has been downloaded successfully.");

            // Uses this task's own photoid, with isdownlaod read from the adapter at this point.
            new UpdateCounter().execute(photoid, isdownlaod);
        }
    }

}
