/*
 * Binds recorded-call entries to RecyclerView rows, showing name, number, a relative "ago" label,
 * date, time, duration and either a heart or a call-direction icon. Each bind builds a popup menu
 * whose items depend on the record: "Call" only for numbers that parse as valid with region PK,
 * and favourite and whitelist toggles chosen from the record's flag and from the repository. Menu
 * actions write through the shared CallRecordingRepository and then rebind the row with
 * notifyItemChanged. Playback takes one of two routes: on Android Q and later the file is found in
 * MediaStore by folder and title, and on older versions the stored path plus ".amr" is opened
 * through a file URI. Until a list is supplied through setRecordings or updateRecordings, the
 * adapter reports zero items.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.ActivityContactForRecording_khapal;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.ContactCallback;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallRecordingRepository;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.CallViewHolder> {

    Context context;
    List<RecordingItem> recordings;
    /**
     * Stays null if loading from assets fails; isValidNumber then returns false for every number,
     * so no row offers "Call".
     */
    PhoneNumberUtil phoneUtil;
    /**
     * Settings store "recorderSettings"; only its "recorderPath" entry is read, to build the
     * MediaStore folder pattern.
     */
    SharedPreferences preferences;
    /**
     * When true, every row shows the heart icon in place of the incoming or outgoing indicator.
     */
    boolean showHeartIcon;
    /**
     * Holds the last whitelist-removal dialog so dismissDialog can close it later.
     */
    AlertDialog removeDialog;
    /**
     * Last results of repository updates; a value of 1 is treated as success and anything else as
     * failure.
     */
    int favouriteStatus = 0, whitelistResult = 0;
    CallRecordingRepository repository;

    public CallRecordAdapter(Context context, boolean showHeartIcon) {
        this.context = context;
        this.preferences = context.getSharedPreferences("recorderSettings", Context.MODE_PRIVATE);
         repository = new CallRecordingRepository(context);
        this.showHeartIcon = showHeartIcon;
        try {
            // Any failure here is caught and printed, which leaves phoneUtil null.
            phoneUtil = com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.DataLoader.loadDataFromAssets(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Takes a path without extension and appends ".amr". A missing file shows a "File not Found"
     * toast. Any exception while building the URI or starting the activity, such as no app
     * handling audio ACTION_VIEW, shows the media-player toast instead.
     */
    final void playRecording(String filePath) {
        Log.d("FilePathTesting", "Path : " + filePath);

        final File recording = new File(filePath + ".amr");
        if (recording.exists()) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // On API 24 and later, createFileUri also adds the read-grant flag to this intent,
                // so the chosen player can open the content URI.
                intent.setDataAndType(createFileUri(this.context, recording,intent), "audio/*");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No media player forund!!!", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(context, "File not Found!!!", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Builds but does not show the dialog; the caller shows it. The position given is the row
     * rebound after a successful removal.
     */
    final AlertDialog buildRemoveWhitelistDialog(String number, int position) {

        return new AlertDialog.Builder(context).setTitle("Remove Whitelist Number")
                .setMessage("Are you sure you want to Remove Whitelist Contact ?")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Removal counts as successful only when deleteWhitelistByNumber returns
                        // exactly 1.
                        // Any other value shows the error toast and leaves the row as it is.
                        whitelistResult = repository.deleteWhitelistByNumber(number);
                        Log.d("myTesting", String.valueOf(whitelistResult));
                        if (whitelistResult == 1) {
                            Toast.makeText(context, "Sucessfully Removed from Whitelist", Toast.LENGTH_SHORT).show();
                            // Rebinding queries isWhitelisted again, so the row's menu switches
                            // back to "Add to Whitelist".
                            notifyItemChanged(position);
                        } else {
                            Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                }).create();
    }

    /**
     * False when phoneUtil is null or when NumberParseException is thrown. Otherwise it is the
     * result of isValidNumber on the number read with region "PK".
     */
    public boolean isValidNumber(String phoneNumber) {

        boolean isValid = false;
        if (phoneUtil != null) {
            try {
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, "PK");
                isValid = phoneUtil.isValidNumber(numberProto);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        return isValid;
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params while
        // leaving it to RecyclerView to attach the view.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.design_allcalls, viewGroup, false);

        return new CallViewHolder(v);
    }


    @Override
    public int getItemCount() {
        if (recordings != null) {
            return recordings.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the whole list and redraws every row. updateRecordings does the same for any List
     * type.
     */
    public void setRecordings(ArrayList<RecordingItem> recordings) {
        this.recordings = recordings;
        notifyDataSetChanged();
    }

    // Looks up the recording in the MediaStore by folder and title and plays every match
    public void findAndPlayRecording(Context context, String name,String callType) {

        // LIKE pattern on RELATIVE_PATH. With no saved "recorderPath" and callType "incoming" it
        // becomes "%Music/AutoCallRecorder/incoming/%".
        String path = "%Music/" + preferences.getString("recorderPath", "AutoCallRecorder") + "/" +callType+"/%";

        // Queries shared external audio, selecting by RELATIVE_PATH only; titles are compared
        // later in the loop.
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media.RELATIVE_PATH,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media._ID
        };
        String selectionClause = MediaStore.Audio.Media.RELATIVE_PATH + " like ? ";
        // A null cursor ends the method without any message to the user.
        Cursor cursor = context.getContentResolver().query(collection, projection, selectionClause, new String[]{path}, null);
        if (cursor != null) {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            // Every audio file in the folder is scanned, and its title is compared with the
            // requested name in Java rather than in the query.
            while (cursor.moveToNext()) {
                ContactCallback cb = new ContactCallback();


                String path1 = cursor.getString(0);
                String name1 = cursor.getString(1);
                long id = cursor.getLong(idColumn);
                cb.onNameSet(name1);
                cb.onNumberSet(path1);

                Log.d("contentTesting", "NAME 1 :" +name);
                Log.d("contentTesting", "NAME 2 :" +name1);
                // The comparison is exact and case-sensitive. When nothing matches, the method
                // ends without a toast.
                if(name.equals(name1)){
                // Builds a content URI from the row's _ID, so no FileProvider is needed on this
                // path.
                Uri uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        id);
                    Log.d("contentTesting", "Matched");
                    Log.d("contentTesting", "ID :" + id);
                    Log.d("contentTesting", "Name :" + name1);
                    Log.d("contentTesting", "Path :" + path1);
                    Log.d("contentTesting", "Uri :" + uri.getPath());
                    launchPlayer(uri);

                }
            }
            cursor.close();
        }
    }

    /**
     * Opens a MediaStore content URI with ACTION_VIEW. Failure to start an activity shows a toast
     * instead of throwing.
     */
    private void launchPlayer(Uri path) {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "audio/*");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "No media player forund!!!", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Deletes the stored path plus ".amr". A missing file is silently skipped, and whether the
     * delete succeeded is only logged.
     */
    final void deleteRecordingFile(String filePath) {
        final File recordingFile;
        recordingFile = new File(filePath + ".amr");
        try {
            if (recordingFile.exists()) {
                boolean deleted = recordingFile.delete();
                Log.d("DeleteFileTesting", (deleted ? "file Deleted :" + filePath + ".amr"
                        : "file not Deleted :" + filePath + ".amr"));

            }
        } catch (Exception e) {
            Log.d("FileError", e.getMessage());
        }
    }

    public static Uri createFileUri(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file);

        } else {
            return Uri.fromFile(file);
        }
    }

    public void updateRecordings(List<RecordingItem> recordings) {
        this.recordings = recordings;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no dialog was built or the dialog is already closed.
     */
    public void dismissDialog() {
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();

        }
    }

    /**
     * Caches each row's views. menuLayout is both the anchor of the popup and its click target.
     */
    static class CallViewHolder extends RecyclerView.ViewHolder {

        ImageView callTypeIcon;
        TextView initialText,
                nameText,
                numberText,
                todayText,
                dateText,
                timeText,
                durationText;
        LinearLayout menuLayout;

        public CallViewHolder(View itemView) {
            super(itemView);
            menuLayout = itemView.findViewById(R.id.MenuClick);
            ImageView menu = itemView.findViewById(R.id.menu);
            callTypeIcon = itemView.findViewById(R.id.mCallType);
            initialText = itemView.findViewById(R.id.rec_img);
            nameText = itemView.findViewById(R.id.rec_name);
            numberText = itemView.findViewById(R.id.rec_number);
            todayText = itemView.findViewById(R.id.rec_today);
            dateText = itemView.findViewById(R.id.rec_date);
            timeText = itemView.findViewById(R.id.rec_time);
            durationText = itemView.findViewById(R.id.rec_duration);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {

        RecordingItem recording = recordings.get(position);
        // Shows "#" for the placeholder name "Unknown" and otherwise the first character of the
        // name.
        if (recording.getName().equals("Unknown")) {
            holder.initialText.setText("#");
        } else {
            holder.initialText.setText(String.valueOf(recording.getName().charAt(0)));
        }
        holder.nameText.setText(recording.getName());
        // Shows the "Add Contact Name" prompt, in the primary colour, only when the number is
        // "Unknown" and the call type is not "incoming". This text is checked again when the menu
        // is built.
        if (recording.getNumber().equals("Unknown") && !recording.getCallType().equals("incoming")) {
            holder.numberText.setText("Add Contact Name");
            holder.numberText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.numberText.setText(recording.getNumber());
            holder.numberText.setTextColor(ContextCompat.getColor(context, R.color.c1));
        }
        //Get time difference

        try {

            Date now = new Date();
            // The stored time is read as epoch milliseconds. A non-numeric value throws, the
            // exception is caught, and the recycled label keeps its earlier text.
            long diff = Long.parseLong(recording.getTime());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - (diff));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - (diff));
            long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - (diff));
            long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - (diff));

            Log.d("dateTesting", "current : " + recording.getDate());
            Log.d("dateTesting", "now time : " + now.getTime());
            Log.d("dateTesting", "past time : " + diff);
            Log.d("dateTesting", "seconds :" + seconds);
            Log.d("dateTesting", "minutes :" + minutes);
            Log.d("dateTesting", "hours :" + hours);
            Log.d("dateTesting", " days :" + days);
            // Units are checked from smallest to largest. For a 90,000 ms gap, seconds is 90 and
            // minutes is 1, which gives "1 minutes ago". A 30-hour gap gives "Yesterday", and a
            // 50-hour gap gives days = 2, which gives "2 days ago".
            if (seconds < 60) {
                holder.todayText.setText(seconds + " seconds ago");
            } else if (minutes < 60) {
                holder.todayText.setText(minutes + " minutes ago");

            } else if (hours < 24) {
                holder.todayText.setText(hours + " hours ago");

            } else if (hours < 48) {
                holder.todayText.setText("Yesterday");
            } else {
                holder.todayText.setText(days + " days ago");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpl = new SimpleDateFormat("yyyyMMddhhmmss");
        Date timeTemp = new Date();
        try {
            timeTemp = simpl.parse(recording.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.timeText.setText(recording.getTime());
        holder.dateText.setText(recording.getDate());
        holder.durationText.setText("Duration : " + recording.getDuration());
        // The heart is set as the image, while the direction indicator is set as the background
        // resource.
        if (showHeartIcon) {
            Drawable img = ContextCompat.getDrawable(this.context, R.drawable.heart_khapal);
            holder.callTypeIcon.setImageDrawable(img);
        } else {
            holder.callTypeIcon.setBackgroundResource(recording.getCallType().equals("incoming") ? R.drawable.income_indicator_khapal : R.drawable.outgoing_indicator_khapal);
        }

        // A new popup is built on every bind. Its items are matched later by their exact title
        // strings, so renaming an item means changing both the add call and the comparison in the
        // click handler.
        final PopupMenu popup = new PopupMenu(this.context, holder.menuLayout);

        popup.getMenu().add("Play");
        if (isValidNumber(recording.getNumber())) {

            popup.getMenu().add("Call");
        }
        popup.getMenu().add("Share");
        // Compares against the text set above, so this item appears exactly when the prompt was
        // shown.
        if (holder.numberText.getText().equals("Add Contact Name")) {

            popup.getMenu().add("Add Contact Name");
        }
        if (recording.isFavourite()) {
            popup.getMenu().add("Remove from Favourite");
        } else {
            popup.getMenu().add("Add to Favourite");
        }

        // The repository is queried for every bound row, so whitelist state is read fresh each
        // time a row is bound.
        if (repository.isWhitelisted(recording.getNumber())) {
            popup.getMenu().add("Remove from Whitelist");
        } else {
            popup.getMenu().add("Add to Whitelist");
        }


        popup.getMenu().add("Delete");


        // The menu listener is attached on each click. It captures the recording and position from
        // this bind.
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals("Play")) {
                            // On Q and later, the MediaStore lookup uses the recording's title and
                            // call type as the folder name; earlier versions open the file at the
                            // stored path.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                findAndPlayRecording(context,recording.getTitle(),recording.getCallType());
                            }else{
                                playRecording(recording.getPath());

                            }

                        } else {
                            if (item.getTitle().equals("Call")) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only fills in the dialer and does not place the
                                // call.
                                intent.setData(Uri.parse("tel:" + recording.getNumber()));
                                context.startActivity(intent);
                                return true;
                            } else {
                                if (item.getTitle().equals("Share")) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    // Sharing always uses the stored path plus ".amr", whatever
                                    // the Android version.
                                    Uri uri = createFileUri(context, new File(recording.getPath() + ".amr"), intent);
                                    intent.setType("audio/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    context.startActivity(Intent.createChooser(intent, "Share Recording"));
                                } else {

                                    if (item.getTitle().equals("Add Contact Name")) {
                                        // The contact screen receives the recording id under the
                                        // extra key "id".
                                        context.startActivity(new Intent(context, ActivityContactForRecording_khapal.class)
                                                .putExtra("id",recording.getId()));
                                    } else {
                                        if (item.getTitle().equals("Add to Favourite")) {

                                            // Success or failure, the row is rebound afterwards;
                                            // only the toast differs.
                                            favouriteStatus = repository.updateRecordingFavourite(recording.getId(), true);
                                            Log.d("myTesting", String.valueOf(favouriteStatus));
                                            if (favouriteStatus == 1) {
                                                Toast.makeText(context, "Sucessfully Added to Favourites", Toast.LENGTH_SHORT).show();
                                                notifyItemChanged(position);
                                                return true;
                                            } else {
                                                Toast.makeText(context, "Failed to Add as Favourites", Toast.LENGTH_SHORT).show();
                                                notifyItemChanged(position);
                                                return true;
                                            }

                                        } else if (item.getTitle().equals("Remove from Favourite")) {
                                            favouriteStatus = repository.updateRecordingFavourite(recording.getId(), false);
                                            Log.d("myTesting", String.valueOf(favouriteStatus));
                                            if (favouriteStatus == 1) {
                                                Toast.makeText(context, "Sucessfully Removed from Favourites", Toast.LENGTH_SHORT).show();
                                                notifyItemChanged(position);
                                                return true;
                                            } else {
                                                Toast.makeText(context, "Failed to Remove from Favourites", Toast.LENGTH_SHORT).show();
                                                notifyItemChanged(position);
                                                return true;
                                            }
                                        } else {

                                            if (item.getTitle().equals("Add to Whitelist")) {


                                                // Each insert gets a fresh random UUID as its id.
                                                // The result is not checked, and the rebind reads
                                                // the whitelist state again.
                                                repository.insertWhitelistNumber(new CallLog2(UUID.randomUUID().toString(),recording.getName(),recording.getNumber()));
                                                notifyItemChanged(position);
                                            } else if (item.getTitle().equals("Remove from Whitelist")) {

                                                // The dialog is kept in the field so dismissDialog
                                                // can close it if it is still open.
                                                removeDialog = buildRemoveWhitelistDialog(recording.getNumber(), position);
                                                removeDialog.show();
                                            } else {

                                                if (item.getTitle().equals("Delete")) {

                                                    // A favourite must be unmarked before it can be
                                                    // deleted; otherwise only a toast is shown.
                                                    if (recording.isFavourite()) {
                                                        Toast.makeText(context, "Remove from Favourite before deleting", Toast.LENGTH_SHORT).show();
                                                        return true;
                                                    } else {
                                                        // The database row is removed first, then the file.
                                                        // The adapter's list is not changed here, so the row
                                                        // stays until a new list is set.
                                                        repository.deleteRecording(recording);

                                                        deleteRecordingFile(recording.getPath());

                                                    }

                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }

                        // Reached for all titles not handled by an earlier return, including
                        // unmatched ones, so every click counts as consumed.
                        return true;
                    }
                });
                popup.show();
            }
        });

    }
}
