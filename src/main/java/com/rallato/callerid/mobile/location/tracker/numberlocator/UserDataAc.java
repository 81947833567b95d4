/*
 * Displays details for one phone number and lets the user dial, text, save or block it. onCreate
 * picks the intent extras to read from the static mode in NetworkUtils. It fills the shared fields
 * phoneNumber, plainNumber and country, then may scan the device contacts for a matching name and
 * photo. The map callback runs later and geocodes whatever text ended up in country. Block state
 * lives in the Room view model, and the block label's own text ("Block" or "Blocked") is what
 * blockClicked reads to choose between the block and unblock dialogs.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalUtils.NetworkUtils;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.Country;
import com.rallato.callerid.mobile.location.tracker.numberlocator.data.CountryResponse;
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Shows one phone number with its name, photo, country, network and map. Which intent extras are
 * read depends on NetworkUtils.callerDetailsMode (12, 13 or 14). Any other value leaves every
 * field at its default.
 */
public class UserDataAc extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set in onCreate from the mode's extra and later read by the dial, message, contact lookup
     * and block handlers.
     */
    String phoneNumber = "";
    String contactName = "";
    /**
     * Filled only by loadCountryInfo from the bundled JSON asset.
     */
    List<Country> countryCodes;
    /**
     * onMapReady moves the camera to these coordinates only when latitude is longer than 3
     * characters.
     */
    String latitude = "";
    String longitude = "";
    String countryCode = "";
    /**
     * Used by loadContactDetails as the digit sequence to look for inside each contact number.
     */
    String plainNumber = "";
    /**
     * Expected in the form "country+network", split on the plus sign in modes 12 and 13.
     */
    String location = "";
    String imageUri = "";
    /**
     * Text handed to the Geocoder in onMapReady. It keeps "00.00" when mode 12 gets an unsupported
     * code that has no match in the JSON.
     */
    String country = "00.00";
    ImageView photoView;
    /**
     * Kept as fields so dismissProgressDialog can close them if they are still showing at destroy
     * time.
     */
    AlertDialog blockDialog, unblockDialog;
    TextView nameView, numberView, networkView, locationView, addContactView, blockView;
    androidx.appcompat.app.AlertDialog progressDialog;
    public CallerIdViewModel viewModel;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    private GoogleMap map;

    /**
     * Builds a confirm dialog whose Block button saves the number to the block list and sets the
     * label to "Blocked", which later taps treat as the blocked state.
     */
    private AlertDialog createBlockDialog(String name, String number){

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Block Contact")
                .setMessage("Are you sure you want to block Contact ?")
                .setPositiveButton("Block", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Log.i("SearchData","Name : "+name);
                        Log.i("SearchData","Number : "+number);

                        // Each block gets a fresh random id, so blocking the same number twice
                        // stores two rows with distinct ids.
                        String id = UUID.randomUUID().toString();
                        BlockedNumber blockedNumber = new BlockedNumber(id,name,number);
                        viewModel.insertBlocked(blockedNumber);
                        blockView.setText("Blocked");
                        dialogInterface.dismiss();
                        Toast.makeText(UserDataAc.this, "Number blocked Successfully", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        return dialog;
    }

    /**
     * Builds a confirm dialog whose Unblock button deletes the rows for this number through the
     * view model.
     */
    private AlertDialog createUnblockDialog(String number){

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Unblock Contact")
                .setMessage("Are you sure you want to Unblock Contact ?")
                .setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The returned count is checked below, so the success toast appears only
                        // when at least one row was removed.
                        int count = viewModel.deleteBlockedCallsByNumber(number);

                        // The label resets to "Block" even when nothing was deleted, so the next
                        // tap offers blocking again.
                        blockView.setText("Block");
                        if (count >= 1){
                            Toast.makeText(UserDataAc.this, "Number Unblocked Sucessfully", Toast.LENGTH_SHORT).show();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view looked up below and the fragment with id map.
        setContentView(R.layout.activity_user_details);

        phoneNumber = "";

        photoView     = findViewById(R.id.pic);
        networkView   = findViewById(R.id.mobNet);
        nameView      = findViewById(R.id.username);
        numberView    = findViewById(R.id.phonenumber);
        locationView  = findViewById(R.id.location);
        addContactView = findViewById(R.id.txtAddContact);
        blockView = findViewById(R.id.txt_Block);

        // The view model is scoped to this activity and backs both the block-list query and the
        // inserts and deletes.
        viewModel = ViewModelProviders.of(UserDataAc.this).get(CallerIdViewModel.class);

        getSharedPreferences("prefDialer", MODE_PRIVATE);
        getSharedPreferences("khapalCallerID", MODE_PRIVATE);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, null);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);

                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    for (int i = 0; i < resolveInfoList.size(); i++) {
                        ResolveInfo resolveInfo = resolveInfoList.get(i);
                        if (resolveInfo.activityInfo.packageName.contains("android")) {
                            String packageName = resolveInfo.activityInfo.packageName;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Modes 12 and 13 read the extras Bundle directly, so that Bundle must be present. Mode 14
        // reads single string extras.
        if (NetworkUtils.callerDetailsMode == 12) {

            phoneNumber = getIntent().getExtras().getString("khapal_phone");
            countryCode = getIntent().getExtras().getString("concode");
            plainNumber = getIntent().getExtras().getString("onlyNumber");
            location = getIntent().getExtras().getString("locationn");

            // Only the codes "92", "91", "1" and "44" take the else branch. Any other code gets
            // its country name from the JSON asset, and the network view stays unset.
            if (!isSupportedCountryCode(countryCode)) {
                loadCountryInfo(countryCode);

            } else {
                numberView.setText(phoneNumber);
                // Splits on a literal plus sign: "Pakistan+Mobile" gives country "Pakistan" and
                // network "Mobile". location needs at least one plus sign for index 1 to exist.
                String[] separated = location.split("\\+");
                country = separated[0];
                locationView.setText(separated[0]);
                networkView.setText(separated[1]);

                loadContactDetails();
            }


        }

        else if (NetworkUtils.callerDetailsMode == 14) {

            // Every value here comes straight from extras. No contact scan runs, so the photo
            // stays at its layout default.
            phoneNumber = getIntent().getStringExtra("number");
            contactName = getIntent().getStringExtra("name");
            numberView.setText(phoneNumber);
            nameView.setText(contactName);
            networkView.setText(getIntent().getStringExtra("network"));
            country = getIntent().getStringExtra("country");
            locationView.setText(country);

        }

        else if (NetworkUtils.callerDetailsMode == 13) {
            // Mode 13 also takes an image URI and a name from the extras. The location split works
            // the same as in mode 12.
            contactName = getIntent().getExtras().getString("khapalName");
            phoneNumber = getIntent().getExtras().getString("khapal_phone");
            imageUri = getIntent().getExtras().getString("img");
            plainNumber = getIntent().getExtras().getString("onlyNumber");

            numberView.setText(phoneNumber);

            location = getIntent().getExtras().getString("locationn");

            // contactName must not be null here, because equals is called on it directly.
            if (!contactName.equals("")) {
                nameView.setText(contactName);
            }

            // The photo is set only when the "img" extra is present.
            if (imageUri != null) {
                Uri image = Uri.parse(imageUri);
                photoView.setImageURI(image);
            }

            String[] separated = location.split("\\+");
            country = separated[0];

            locationView.setText(separated[0]);
            networkView.setText(separated[1]);

        }
        // The map is requested only after the branches above, so country is already set when
        // onMapReady reads it.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById
                (R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Shows "Added" when the contacts provider already has a row matching this number.
        if (isContactSaved(UserDataAc.this, phoneNumber)) {
            addContactView.setText("Added");
        }

        // The live query calls onChanged on every change to the matching rows. The label becomes
        // "Blocked" only when the first row's number equals phoneNumber exactly. An empty list
        // leaves the label unchanged, and the unblock dialog resets it itself.
        viewModel.searchBlocked(phoneNumber).observe(this, new Observer<List<BlockedNumber>>() {
            @Override
            public void onChanged(List<BlockedNumber> blockedNumbers) {

                if (blockedNumbers.size()>0){
                    if (phoneNumber.equals(blockedNumbers.get(0).getNumber())){
                        blockView.setText("Blocked");
                    }
                }
            }
        });

    }



    /**
     * Opens the system insert-contact screen prefilled with the number and with empty name and
     * email. onRestart refreshes the labels once the user comes back.
     */
    public void addClicked(View view) {
        if (!isContactSaved(UserDataAc.this, phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber /*contact number*/);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, "");
            startActivity(intent);
        } else Toast.makeText(this, "Already Added", Toast.LENGTH_SHORT).show();

    }

    public void blockClicked(View view) {

        // The label text acts as the block state, so blockClicked and both dialogs must keep using
        // the exact strings "Blocked" and "Block".
        if (!blockView.getText().equals("Blocked")){
            // The name is taken from whatever the name view currently shows, which may be its
            // layout default when no contact matched.
            blockDialog = createBlockDialog(nameView.getText().toString(),phoneNumber);
            blockDialog.show();
        }else {
            unblockDialog = createUnblockDialog(phoneNumber);
            unblockDialog.show();
        }

    }


    /**
     * Uses the PhoneLookup filter URI, so the provider matches by phone number rather than exact
     * text. Returns true when at least one row comes back. Exceptions inside the try are logged
     * and give false. The cursor is closed in finally on every path.
     */
    public boolean isContactSaved(Context context, String number) {
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(lookupUri,
                mPhoneNumberProjection, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            Log.d("ActivityDisplayCaller", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Returns the display name of the first matching contact, or "" when there is no match or the
     * query returns no cursor.
     */
    public String lookupContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String name = "";

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }

        return name;
    }

    public void phoneClicked(View view) {
        dialNumber();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
     */
    public void dialNumber() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * The smsto: URI opens a messaging app addressed to the number. If no app can handle it, a
     * toast shows instead.
     */
    public void messageClicked(View view) {
        try {
            if (phoneNumber != null) {
                Uri sms_uri = Uri.parse("smsto:" + phoneNumber);
                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                startActivity(sms_intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Error in your phone call" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drops only plain space characters, so "300 123 4567" becomes "3001234567" while tabs and
     * dashes are kept.
     */
    public String removeSpaces(String s) {
        String trimed = "";
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ')
                trimed = trimed + s.charAt(i);
        }
        return trimed;
    }

    /**
     * Exact string comparison, so "+92" or "092" do not count as supported.
     */
    public boolean isSupportedCountryCode(String conCode) {

        if (conCode.equals("92")) return true;
        if (conCode.equals("91")) return true;
        if (conCode.equals("1")) return true;
        if (conCode.equals("44")) return true;

        return false;

    }

    /**
     * Reads the whole isdcodes.json asset and parses it with Gson into CountryResponse. It takes
     * the first country whose dialCode equals "+" plus the code, ignoring case (code "33" matches
     * "+33"), then loads contact details whether or not a match was found.
     */
    public void loadCountryInfo(String countryCode) {
        numberView.setText(phoneNumber);
        String json = null;
        try {
            InputStream is = getAssets().open("isdcodes.json");
            // The buffer is sized from available(), and a single read call fills it.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        Gson gson = new Gson();
        // If the asset could not be read, json stays null before this parse.
        CountryResponse countryResponse = gson.fromJson(json, CountryResponse.class);
        countryCodes = countryResponse.countries;

        for (int i = 0; i < countryCodes.size(); i++) {

            if (countryCodes.get(i).dialCode.equalsIgnoreCase("+" + countryCode)) {

                locationView.setText(countryCodes.get(i).name);
                country = countryCodes.get(i).name;
                Log.v("ssaa", countryCode + "   " + countryCodes.get(i).name);
                Log.v("ssaa", country);


                break;
            }
        }

        loadContactDetails();


    }

    // Looks through the phone's contacts for the searched number and shows its name and photo
    private void loadContactDetails() {
        // Scans every phone row and stops at the first match. A match needs a raw number longer
        // than 8 characters whose space-free form contains the space-free plainNumber, e.g. "+92 300
        // 1234567" contains "3001234567". An empty plainNumber matches the first such row.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                String searched = plainNumber.trim();
                String cleaned = removeSpaces(number);
                Log.v("uuu", cleaned);
                searched = searched.replaceAll(" ", "");

                if (number.length() > 8 && cleaned.contains(searched)) {
                    if (photo != null) {
                        photoView.setImageURI(Uri.parse(photo));
                    }
                    if (name != null) {
                        nameView.setText(name);
                    }
                    break;
                }
            }
        }
        // The cursor is closed after the loop whether the scan broke on a match or ran out of
        // rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Yes starts HomeActivity_khapal and finishes this screen. No only finishes it. Cancelling the
     * dialog any other way keeps the activity open.
     */
    void confirmExit() {


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        startActivity(new Intent(UserDataAc.this, HomeActivity_khapal.class));
                        finish();

                        //Yes button clicked

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();

                        //No button clicked
                        break;
                }
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(UserDataAc.this);
        builder.setMessage("Are you want to go to Main Screen..").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    @Override
    public void onBackPressed() {


        // In mode 12, back shows the interstitial when one is loaded, and this activity is not
        // finished on that path. Without an ad it just finishes. Every other mode asks for
        // confirmation first.
        if (NetworkUtils.callerDetailsMode == 12){
            if (interstitialAd != null){
                interstitialAd.show(UserDataAc.this);
            }
            else {

                finish();
            }
        }

        else {

            confirmExit();
        }

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;

        // The first two checks are covered by the third, so the camera moves only when latitude
        // has at least four characters and longitude also parses as a number.
        if (latitude != null && latitude.length() > 0 && latitude.length() > 3) {


            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude)), 6.0f));


        }
        // Geocoding is skipped entirely on devices without a Geocoder backend, leaving the map
        // unmarked.
        if (Geocoder.isPresent()) {
            try {
                String location = country;
                Geocoder gc = new Geocoder(this);
                // Geocodes the country text, such as "Pakistan", asking for up to five results.
                // The default "00.00" is passed through unchanged.
                List<Address> addresses= gc.getFromLocationName(location, 5); // get the found Address Objects

                List<LatLng> ll = new ArrayList<LatLng>(addresses.size()); // A list to save the coordinates if they are available
                for(Address a : addresses){
                    if(a.hasLatitude() && a.hasLongitude()){
                        ll.add(new LatLng(a.getLatitude(), a.getLongitude()));
                    }
                }

                // Only the first result that has both coordinates gets a marker, and the camera
                // zooms to level 6 on it.
                if (!ll.isEmpty()) {
                    map.addMarker(new MarkerOptions()
                            .position(ll.get(0))
                            .title("User Location"));

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll.get(0),
                            6.0f));
                }

            } catch (IOException e) {
                // A lookup IOException is only printed, and the map stays without a marker.
                e.printStackTrace();
            }
        }

    }

    /**
     * Closes the progress, block and unblock dialogs, each only when it exists and is showing.
     */
    void dismissProgressDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ((blockDialog != null) && blockDialog.isShowing()) {
            blockDialog.dismiss();
        }
        if ((unblockDialog != null) && unblockDialog.isShowing()) {
            unblockDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {

        // Showing dialogs are closed before the activity goes away, so their windows are not left
        // attached to a destroyed activity.
        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    protected void onRestart() {


        // Runs when the activity comes back from being stopped, for example after the
        // insert-contact screen. If the number is now saved, it shows the stored name and sets the
        // label to "Added".
        if (phoneNumber != null && isContactSaved(UserDataAc.this, phoneNumber)) {
            String name = lookupContactName(phoneNumber,UserDataAc.this);
            nameView.setText(name);
            addContactView.setText("Added");
        }

        super.onRestart();
    }
}
