/*
 * Takes a phone number typed next to a country picker and opens UserDataAc with the number in
 * E.164 form, the matching contact name, the carrier name and a region description.
 * searchNumberClicked checks the picker's validity and the network connection, then either calls
 * searchNumber or asks for permissions. searchNumber parses and validates the number with
 * libphonenumber. If contacts are not yet allowed, on API 23 and above it requests code 2, and the
 * result handler then repeats the launch with the stored number. onCreate also starts a native ad
 * load, which switches the layout between the ad template and a placeholder text.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.hbb20.CountryCodePicker;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public class KhapalSNActivity extends AppCompatActivity {


    ProgressDialog progressDialog;

    EditText numberInput;            // EditText In search Area

    Phonenumber.PhoneNumber phoneNumber;               // For The number processing
    String number;
    PhoneNumberUtil phoneUtil;                     // for processing number
    PhoneNumberOfflineGeocoder geocoder;                               // For the country name
    PhoneNumberToCarrierMapper carrierMapper;
    /**
     * Set only by onRequestPermissionsResult. searchNumber parses into a local variable of the
     * same name, which hides this field.
     */
    Phonenumber.PhoneNumber pendingNumber = null;

    CountryCodePicker countryPicker;

    //Advanced Native Ad Module for Ad Mob
    NativeAd nativeAd;
    TemplateView templateView;
    // Text View for Ad Error
    TextView adPlaceText;

    // First Ask for contact permission
    private boolean hasContactsPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a loader for the ad unit id in the native_advance string and loads one request with
     * the final builder.build() call. The loaded ad is shown in the my_template view with a white
     * background style.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this,

                getString(R.string.native_advance));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Destroys any earlier ad before keeping the new one, so only one NativeAd is held
                // at a time; onDestroy releases the last one.
                if (KhapalSNActivity.this.nativeAd != null) {
                    KhapalSNActivity.this.nativeAd.destroy();
                }
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

                KhapalSNActivity.this.nativeAd = nativeAd;
                // templateView and adPlaceText are assigned here, and the ad listener below uses
                // both.
                templateView = findViewById(R.id.my_template);
                adPlaceText = findViewById(R.id.adPlaceText);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);

            }
        });

        builder.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        // On failure the template is hidden and the placeholder text is shown; on success it is
        // the reverse.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("adTest", "failed : " + loadAdError.getMessage());
                // The views are only looked up once an ad has loaded
                if (templateView == null) {
                    templateView = findViewById(R.id.my_template);
                }
                if (adPlaceText == null) {
                    adPlaceText = findViewById(R.id.adPlaceText);
                }
                templateView.setVisibility(View.GONE);
                adPlaceText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                Log.d("adTest", "loaded");
                templateView.setVisibility(View.VISIBLE);
                adPlaceText.setVisibility(View.GONE);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());


    }


    // Second request for contact permission
    private void requestContactsPermission() {
        // Asks for READ_CONTACTS and ACCESS_NETWORK_STATE under request code 101.
        // onRequestPermissionsResult has a case only for 2, so a grant from this dialog does not
        // start a search by itself.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE}, 101);
    }

    // To Lookup the contact name by number
    public String lookupContactName(Context context, String number) {
        // Get contact name from phone number
        String contactName = "Unknown";
        // Returns the input unchanged for the "Unknown" sentinel or when the query yields no
        // cursor. Returns the first matching DISPLAY_NAME when the phone lookup finds a contact.
        // Returns "Unknown" when nothing matches or the name is null, so a number with no saved
        // contact yields "Unknown".
        if (number.equals("Unknown")) {
            return number;
        }

        // Uri.encode stops characters such as the leading + of an E.164 number from breaking the
        // filter path.
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number)),
                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
                null, null, null);

        if (cursor == null) {
            return number;
        }

        if (cursor.moveToFirst()) {
            contactName = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        // The cursor is closed before every return that follows. The earlier null-cursor return
        // has nothing to close.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (contactName != null) {
            return contactName;
        }

        return "Unknown";
    }

    /**
     * Shows a toast and stops on empty input, an invalid number or a NumberParseException. Without
     * contacts permission it asks with request code 2, which onRequestPermissionsResult handles.
     */
    public void searchNumber(String number) {

        // Kept for the permission callback, which searches it once contacts are allowed.
        this.number = number;
        if (number.isEmpty()) {
            Toast.makeText(this, "Provide Number", Toast.LENGTH_SHORT).show();

            return;
        }
        try {

            // Numbers without a leading + are read as national numbers of region "PK". A number
            // given with + and a country code keeps its own region.
            Phonenumber.PhoneNumber pendingNumber = phoneUtil.parse(number, "PK");                        // Number to phone number

            if (!phoneUtil.isValidNumber(pendingNumber)) {                                    // Validate the parsed number

                Toast.makeText(KhapalSNActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();

                return;
            }

            int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);

            if (permission == PackageManager.PERMISSION_GRANTED) {

                if (pendingNumber != null) {                                       // For Null number

                    // A fresh PhoneNumber carrying only the country code and national number is
                    // built for the carrier lookup. Formatting and the region description use the
                    // parsed number itself.
                    phoneNumber = new Phonenumber.PhoneNumber();                           // For Phone Number
                    phoneNumber.setCountryCode(pendingNumber.getCountryCode());
                    phoneNumber.setNationalNumber(pendingNumber.getNationalNumber());

                    carrierMapper = PhoneNumberToCarrierMapper.getInstance();                 // Carrier Mapper
                    geocoder = PhoneNumberOfflineGeocoder.getInstance();
                    // Sets the shared static mode field before UserDataAc starts.
                    KhapalUtils.NetworkUtils.callerDetailsMode = 14;

                    // Intent Flow for Next Steps
                    Intent intent = new Intent(this , UserDataAc.class);
                    // The E.164 form is both the "number" extra and the key passed to
                    // lookupContactName. For example, "03001234567" parsed with region PK becomes
                    // "+923001234567".
                    startActivity(intent.putExtra("number",phoneUtil.format(pendingNumber,PhoneNumberUtil.PhoneNumberFormat.E164))
                                .putExtra("name",lookupContactName(this,phoneUtil.format(pendingNumber,PhoneNumberUtil.PhoneNumberFormat.E164)))
                                .putExtra("network",carrierMapper.getNameForNumber(phoneNumber,Locale.ENGLISH))
                                .putExtra("country",geocoder.getDescriptionForNumber(pendingNumber,Locale.ENGLISH)));



                }


            } else {

                // Build >=23 to get permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Below API 23 nothing is requested here, since permissions are granted at
                    // install there. The number stays in the number field either way.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
                }

            }

        } catch (NumberParseException e) {

            // A parse failure shows the same toast as a number that parses but is not valid.
            Toast.makeText(KhapalSNActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
            Log.e("", e.getMessage());

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.khapal_serch_user);

        loadNativeAd();

        androidx.appcompat.widget.Toolbar myToolbar = findViewById(R.id.toolbar);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


        // Non-cancelable, so back or an outside tap cannot dismiss it while it is shown.
        progressDialog = new ProgressDialog(KhapalSNActivity.this); // For Running Progress
        progressDialog.setTitle("Searching");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        countryPicker = findViewById(R.id.ccpPicker);
        numberInput = findViewById(R.id.number);
        // Links the field to the picker so that isValidFullNumber and getFormattedFullNumber below
        // combine the typed digits with the selected country code.
        countryPicker.registerCarrierNumberEditText(numberInput);              // For Search Editor

        // Must be set before any search, because searchNumber and the permission callback both
        // parse with this instance.
        phoneUtil = PhoneNumberUtil.getInstance();


    }

    @Override
    protected void onDestroy() {
        // Releases the last ad kept by loadNativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    // For permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // Parses the stored number again. Unlike searchNumber, this runs no isValidNumber
                // check, and a parse failure is only logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {

                        pendingNumber = phoneUtil.parse(number, "PK");       // Parse with PK as default region

                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }

                    if (pendingNumber != null) {                 // if Null

                        phoneNumber = new Phonenumber.PhoneNumber();
                        phoneNumber.setCountryCode(pendingNumber.getCountryCode());
                        phoneNumber.setNationalNumber(pendingNumber.getNationalNumber());

                        carrierMapper = PhoneNumberToCarrierMapper.getInstance();
                        geocoder = PhoneNumberOfflineGeocoder.getInstance();
                        KhapalUtils.NetworkUtils.callerDetailsMode = 14;

                        // Intent Flow for Next Steps
                        Intent intent = new Intent(this , UserDataAc.class);
                        startActivity(intent.putExtra("number",phoneUtil.format(pendingNumber,PhoneNumberUtil.PhoneNumberFormat.E164))
                                .putExtra("name",lookupContactName(this,phoneUtil.format(pendingNumber,PhoneNumberUtil.PhoneNumberFormat.E164)))
                                .putExtra("network",carrierMapper.getNameForNumber(phoneNumber, Locale.ENGLISH))
                                .putExtra("country",geocoder.getDescriptionForNumber(pendingNumber,Locale.ENGLISH)));


                    }


                } else {

                    // A denial only shows a toast; the stored number is kept.
                    Toast.makeText(KhapalSNActivity.this, "Until you grant the permission, Contacts cannot be displayed", Toast.LENGTH_SHORT).show();
                }
            }


        }

    }

    // Search Number Method
    public void searchNumberClicked(View view) {
        // Checks run in order: picker validity, then network. The search or the permission request
        // happens only if both pass, and each failure falls through to the single toast at the
        // end.
        String errorMessage = "";

        if (!countryPicker.isValidFullNumber()) {

            errorMessage = "Invalid Mobile Number.";

        } else if (!KhapalUtils.NetworkUtils.isConnectedToNetwork(KhapalSNActivity.this)) {   // for connected?



            errorMessage = "Check your Internet connection.";

        } else {

            String internationalCountryCode = "";

            internationalCountryCode += countryPicker.getSelectedCountryCodeAsInt();

            // With contacts allowed, searchNumber runs at once. Otherwise the code-101 request is
            // made and no search follows from this click.
            if (hasContactsPermission()) {
                //to search number
                searchNumber(countryPicker.getFormattedFullNumber());


            } else {
                requestContactsPermission();            //if not permitted
            }
            // Returning here skips the toast, whose message would be empty on this path.
            return;
        }

        Toast.makeText(KhapalSNActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
