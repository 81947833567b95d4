/*
 * Shows a grid of image buttons, each of which starts a map search for one kind of nearby place,
 * such as hospitals, banks or zoos. onCreate inflates the layout and wires the toolbar's
 * navigation icon to close the screen. It then binds every button in bindViews and attaches
 * listeners in setupClickListeners, and onResume attaches them again. Every listener follows one
 * pattern: build a geo URI with a fixed text query, pin a view intent to the Maps app and start
 * it, and on any failure show a toast and try to open that app's store page. The listeners share
 * the mapIntent, geoUri and placeType fields, overwriting them on each tap, and read the context
 * field for their toasts.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.KhapalActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;

/**
 * Extends AppCompatActivity so that setSupportActionBar accepts the androidx Toolbar looked up in
 * onCreate.
 */
public class NearByActKhapal_khapal extends AppCompatActivity {
   /**
    * Assigned to this activity in bindViews and read by every fallback toast, so it must be set
    * before any listener can fire; the call order in onCreate ensures that.
    */
   Context context;
    /**
     * Across these declarations there are twenty-eight button fields; bindViews assigns every one
     * and setupClickListeners gives every one a listener, so a new button needs both a lookup and
     * a listener or the listener call on a null field throws.
     */
    ImageButton hospitalButton, hotelButton, mosqueButton, airportButton, universityButton;
    ImageButton bakeryButton, cafeButton, dentistButton;
    ImageButton bankButton, atmButton, postOfficeButton;
    ImageButton schoolButton, policeStationButton, gasStationButton, serviceStationButton;
    ImageButton beautySalonButton, fireStationButton, shoeStoreButton;
    ImageButton zooButton,parkButton,churchButton,clothingStoreButton,jewelryStoreButton,petStoreButton,pharmacyButton,shoppingMallButton,subwayStationButton,doctorButton;

    String marketUrlPrefix = "market://details?id=";
    /**
     * Overwritten on every tap with a short label such as mHospital or mZoo, so it always holds
     * the label of the most recent button pressed.
     */
    String placeType;

    /**
     * Shared scratch fields rebuilt by each listener; every click callback assigns and uses them
     * within one call on the main thread, so one tap's intent is never launched by another tap.
     */
    Intent mapIntent;
    Uri geoUri;

    /**
     * Looks up each button by id in the layout inflated by setContentView, so it must run after
     * that call; findViewById returns null for an id absent from the layout, and the later
     * setOnClickListener on that field would then throw.
     */
    private void bindViews() {
       // The activity itself serves as the Context passed to Toast.makeText in every fallback
       // path.
       context = this;
        hospitalButton = findViewById(R.id.Imgbtnhospital);
        hotelButton = findViewById(R.id.Imgbtnhotels);
        mosqueButton = findViewById(R.id.Imgbtnmosque);
        airportButton = findViewById(R.id.Imgbtnairport);

        bankButton = findViewById(R.id.Imgbtnbank);
        atmButton = findViewById(R.id.Imgbtnatms);
        postOfficeButton = findViewById(R.id.Imgbtnpostoffice);

        schoolButton = findViewById(R.id.Imgbtnschools);
        universityButton = findViewById(R.id.Imgbtnuniversity);
        fireStationButton = findViewById(R.id.Imgbtnfirestation);
        policeStationButton = findViewById(R.id.Imgbtnpolicestation);
        parkButton = findViewById(R.id.Imgbtnpark);
        bakeryButton = findViewById(R.id.Imgbtnbakery);
        cafeButton = findViewById(R.id.Imgbtncafe);
        serviceStationButton = findViewById(R.id.Imgbtnservicestation);
        churchButton = findViewById(R.id.Imgbtnchurch);
        clothingStoreButton = findViewById(R.id.Imgbtnclothingstore);
        dentistButton = findViewById(R.id.Imgbtndentist);
        doctorButton = findViewById(R.id.Imgbtndoctor);
        gasStationButton = findViewById(R.id.Imgbtngasstation);
        beautySalonButton = findViewById(R.id.Imgbtnbeautysalon);
        jewelryStoreButton = findViewById(R.id.Imgbtnjewelrystore);
        petStoreButton = findViewById(R.id.Imgbtnpetstore);
        pharmacyButton = findViewById(R.id.Imgbtnpharmacy);
        shoeStoreButton = findViewById(R.id.Imgbtnshoestore);
        shoppingMallButton = findViewById(R.id.Imgbtnshoppingmall);
        subwayStationButton = findViewById(R.id.Imgbtnsubwaystation);

        // Bound last, but the order of lookups here does not matter as long as all of them finish
        // before setupClickListeners runs.
        zooButton = findViewById(R.id.Imgbtnzoo);

    }

    /**
     * Ends the activity directly rather than calling the superclass; the toolbar's navigation icon
     * routes here too, so both back paths close this screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
    // The superclass call must come first so the activity is set up before the layout is inflated
    // into it.
    super.onCreate(savedInstanceState);
    // Must precede every findViewById below, since lookups search only the view tree that this
    // call inflates.
    setContentView(R.layout.khapal_nearby);

    // The layout must contain a Toolbar with id toolbar; it becomes the support action bar, and
    // its navigation icon's clicks are handled just below.
    Toolbar mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Calls the overridden onBackPressed above, which finishes the activity.
            onBackPressed();
        }
    });

    // Order matters: setupClickListeners dereferences every button field, so the fields must
    // already be filled in by bindViews or the first setOnClickListener throws a
    // NullPointerException.
    bindViews();
    setupClickListeners();

}

    // Each button opens a Google Maps search; without Maps the Play Store page for it is opened instead.
    private void setupClickListeners() {

        // Worked example of the shared pattern: the URI geo:0,0?q=hospitals carries the
        // coordinates 0,0 and the search text hospitals. setPackage restricts the intent to
        // com.google.android.apps.maps, so if that app is absent, startActivity throws
        // ActivityNotFoundException and control moves to the catch.
        hospitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the try, so the label changes even when the launch fails.
                placeType = "mHospital";
                try {
                    geoUri = Uri.parse("geo:0,0?q=hospitals");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // On success the map app opens on top of this activity, and back returns here.
                    startActivity(mapIntent);
                } catch (Exception e) {
                    // The toast is shown before the store attempt, so the user sees it whether or
                    // not the store page opens.
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    // A second, separate try is needed: an ActivityNotFoundException from the
                    // store intent would otherwise escape onClick, because the outer catch is
                    // already running.
                    try {
                        // This intent carries no package, so any app registered for market URIs
                        // can handle it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                        // Without an app store as well, the toast is all the user gets.
                    }
                }
            }
        });
        // Same pattern with the query hotels; each tap builds a fresh Intent, so nothing from an
        // earlier tap carries over except the values left in the shared fields.
        hotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mHotel";
                try {
                    geoUri = Uri.parse("geo:0,0?q=hotels");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text mosques; because the outer catch takes Exception, any exception from
        // startActivity, not only a missing map app, leads to the toast and the store attempt.
        mosqueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mMosque";
                try {
                    geoUri = Uri.parse("geo:0,0?q=mosques");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });

        // Query text airports; the store fallback always names the Maps package, whichever place
        // type was tapped.
        airportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mAirport";
                try {
                    geoUri = Uri.parse("geo:0,0?q=airports");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text banks with the plural label mBanks; the label and the query are chosen
        // independently in each listener.
        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mBanks";
                try {
                    geoUri = Uri.parse("geo:0,0?q=banks");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text atms in lower case; the query is passed to the map app exactly as written
        // here.
        atmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mATMs";
                try {
                    geoUri = Uri.parse("geo:0,0?q=atms");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text postoffices, written as one word, is the exact string the map app receives as
        // its search.
        postOfficeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mPostOffice";
                try {
                    geoUri = Uri.parse("geo:0,0?q=postoffices");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text schools; like every listener, it replaces geoUri and mapIntent before
        // launching.
        schoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mSchool";
                try {
                    geoUri = Uri.parse("geo:0,0?q=schools");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text universitys; the string is sent unchanged as the search, so editing it
        // changes what the map app looks for.
        universityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mUniversity";
                try {
                    geoUri = Uri.parse("geo:0,0?q=universitys");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text firestations, one word in lower case, in the same style as the earlier
        // listeners.
        fireStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mFireStation";
                try {
                    geoUri = Uri.parse("geo:0,0?q=firestations");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text policestations; on failure it falls back to the same toast and store page as
        // every other button.
        policeStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mPoliceStation";
                try {
                    geoUri = Uri.parse("geo:0,0?q=policestations");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text parks; the geo URI keeps the 0,0 coordinates used by every listener, and only
        // the q text differs between buttons.
        parkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mPark";
                try {
                    geoUri = Uri.parse("geo:0,0?q=parks");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Bakery; from this listener on, the queries are capitalised and mostly
        // singular, unlike the lower-case plurals above.
        bakeryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mBakery";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Bakery");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Cafe; the label mCafe is stored before the launch attempt, as in every
        // listener.
        cafeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mCafe";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Cafe");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // The query here is Car Wash rather than a form of the field's name; the space is part of
        // the string given to Uri.parse.
        serviceStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeType = "mServiceStation";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Car Wash");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Church; this callback's parameter is named v rather than view, which makes no
        // difference to the behaviour.
        churchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mChurch";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Church");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Clothing Store, two words with a space, built the same way as Car Wash above.
        clothingStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mClothingStore";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Clothing Store");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Dentist; a failure here shows the same long toast as the other buttons.
        dentistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mDentist";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Dentist");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Doctor; the doctor button is bound among the other lookups in bindViews and
        // gets its listener here.
        doctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mDoctor";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Doctor");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Gas Station; the intent is pinned to the same Maps package as every other
        // button.
        gasStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mGasStation";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Gas Station");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });

        // The query is Hair Care rather than a form of the field's name, so this button searches
        // for that text.
        beautySalonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mBeautySalon";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Hair Care");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Jewelry Store, sent as written with its space.
        jewelryStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mJewelryStore";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Jewelry Store");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Pet Store; the store fallback opens the Maps page, not one tied to this
        // query.
        petStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mPetStore";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Pet Store");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Pharmacy, stored alongside the label mPharmacy.
        pharmacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mPharmacy";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Pharmacy");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Shoe Store; the shoe store button was bound among the other lookups in
        // bindViews.
        shoeStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mShoeStore";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Shoe Store");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Shopping Mall; the same two-level try and catch keeps a missing store app
        // from crashing the screen.
        shoppingMallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mShoppingMall";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Shopping Mall");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Subway Station, the last of the multi-word queries.
        subwayStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mSubwayStation";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Subway Station");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });
        // Query text Zoo; this last listener completes the set, so all twenty-eight buttons have
        // handlers once this method returns.
        zooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeType = "mZoo";
                try {
                    geoUri = Uri.parse("geo:0,0?q=Zoo");
                    mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Install this First", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + "com.google.android.apps.maps")));
                    } catch (ActivityNotFoundException noStore) {
                    }
                }
            }
        });

    }

    /**
     * Runs after onCreate when the screen first appears and again each time the activity returns
     * to the foreground, such as after the map app is closed.
     */
    @Override
    public void onResume() {
        // The superclass call must come first, as the framework requires for lifecycle callbacks.
        super.onResume();

        // setOnClickListener keeps a single listener per view, so this replaces each button's
        // handler with an equivalent one instead of adding a second, and a tap still starts only
        // one launch.
        setupClickListeners();

    }
}
