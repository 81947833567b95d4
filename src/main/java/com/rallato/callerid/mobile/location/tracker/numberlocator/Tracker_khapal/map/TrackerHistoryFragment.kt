/*
 * Shows the saved tracking histories from the activity-scoped CallerIdViewModel in a RecyclerView
 * and handles taps on each row. onViewCreated binds the views, sets up a vertical layout stacked
 * from the end and observes the history LiveData; each emission builds a new adapter and shows or
 * hides the empty layout. A card tap either opens a progress dialog while tracking is active, or
 * moves the activity's ViewPager to page 0 and posts the history on the default EventBus. The row
 * menu opens a rename dialog or deletes the entry through the view model, and onDestroy dismisses
 * the stored progress dialog.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.map

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AlertDialog as CompatAlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.rallato.callerid.mobile.location.tracker.numberlocator.R
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.ActivityTracker_khapal
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.adapter.TrackingItemAdapter
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory
import com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB.CallerIdViewModel

import org.greenrobot.eventbus.EventBus

class TrackerHistoryFragment : Fragment(), TrackingItemAdapter.OnItemActionListener {
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var adapter: TrackingItemAdapter? = null
    /**
     * Each observer emission replaces this list as a whole, and the new adapter is given that same
     * reference.
     */
    private var items: List<TrackerHistory> = ArrayList()
    private var progressDialog: CompatAlertDialog? = null

    /**
     * Stays null until onViewCreated obtains it, and stays null if that lookup throws, since the
     * exception is swallowed.
     */
    var viewModel: CallerIdViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both argument strings are read and discarded, so the arguments have no effect on this
        // fragment's state.
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tracker_history, container, false)
    }

    override fun onDestroy() {
        // The ?. call skips this when showProgressDialog never built a dialog.
        progressDialog?.dismiss()

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.m_recycleview)
        emptyLayout = view.findViewById(R.id.empty)

        items = ArrayList()
        val manager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // Stacking from the end anchors the rows to the bottom of the list, so the last items are
        // the ones visible first.
        manager.setStackFromEnd(true)
        recyclerView?.setLayoutManager(manager)

        try {
            // activity!! throws if the fragment is not attached. The empty catch below then leaves
            // viewModel null and registers no observer. Scoping to the activity shares one view
            // model instance with other fragments of that activity.
            viewModel = ViewModelProviders.of(
                activity!!
            ).get(CallerIdViewModel::class.java)
            // The observer is bound to this fragment's view, so it goes with the view, and every
            // emission carries the full tracked list.
            viewModel?.getTrackerHistory()?.observe(viewLifecycleOwner, object : Observer<List<TrackerHistory>> {
                override fun onChanged(trackerHistories: List<TrackerHistory>) {
                    try {
                        // For example, an emission of zero histories makes the empty layout
                        // visible and sets an adapter with no rows, while three histories hide it.
                        if (trackerHistories.size > 0) emptyLayout?.visibility =
                            View.GONE else emptyLayout?.visibility = View.VISIBLE
                        items = trackerHistories
                        adapter = TrackingItemAdapter(
                            requireContext(),
                            items,
                            this@TrackerHistoryFragment
                        )
                        recyclerView?.adapter = adapter
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        } catch (ex: Exception) {

        }
    }

    private fun showRenameDialog(name: String?, historyId: Int) {
        try {
            // This uses the platform AlertDialog rather than the appcompat one, because
            // DismissClickListener takes that type.
            val alertDialogBuilder = AlertDialog.Builder(context)
            val alertDialogView: View =
                getLayoutInflater().inflate(R.layout.filename_dialog, null)
            val mEditTextFileName = alertDialogView.findViewById<EditText>(R.id.mEditTextFileName)
            val mTxtCancel = alertDialogView.findViewById<TextView>(R.id.mTxtCancel)
            val mTxtOk = alertDialogView.findViewById<TextView>(R.id.mTxtOk)


            // set text of edit box
            mEditTextFileName.setText(name)

            //now set dialog view
            alertDialogBuilder.setView(alertDialogView)
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            mTxtCancel.setOnClickListener(DismissClickListener(alertDialog))
            // Whatever text the field holds, including an empty string, is passed to
            // updateTrackerName unchanged.
            mTxtOk.setOnClickListener {
                viewModel?.updateTrackerName(mEditTextFileName.text.toString(), historyId)
                alertDialog.dismiss()
            }
        } catch (ex: Exception) {
        }
    }


    private fun showProgressDialog() {
        try {
            val builder=     CompatAlertDialog.Builder(
                requireActivity()
            )
            val view: View =
                getLayoutInflater().inflate(R.layout.dialog_tracking_progress, null)
            val btn_setting = view.findViewById<Button>(R.id.btn_setting)
            val img_dismiss = view.findViewById<ImageView>(R.id.img_dismiss)

            builder.setView( view);
            // Each call stores a new dialog in the field, and onDestroy and both buttons dismiss
            // only the one currently stored.
            progressDialog = builder.create()
            if (progressDialog != null) progressDialog!!.getWindow()
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.show()
            // This moves to page 0 like a card tap does when not tracking, but it posts no
            // history.
            btn_setting.setOnClickListener(View.OnClickListener {
                try {
                    val viewPager = activity
                        ?.findViewById<ViewPager>(R.id.viewPager)
                    // If the activity has no viewPager, the !! throws and the empty catch skips
                    // the dismiss, so the dialog stays open.
                    viewPager!!.currentItem = 0
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                }
            })
            img_dismiss.setOnClickListener(View.OnClickListener { progressDialog?.dismiss() })
        } catch (ex: Exception) {
        }
    }

    override fun onCardClick(view: View, history: TrackerHistory, position: Int) {
        try {
            // While a track is being recorded, the tap only opens the progress dialog. The page is
            // not switched and the history is not posted.
            if (ActivityTracker_khapal.Companion.isTracking()) {
                showProgressDialog()
            } else {
                val viewPager = activity
                    ?.findViewById<ViewPager>(R.id.viewPager)
                // If viewPager is missing, the !! throws here, and the catch below runs before
                // anything is posted.
                viewPager!!.currentItem = 0
                // A null locationList throws here after the page has already switched, so the
                // history is never posted.
                Log.d("_distance", "strlist post size " + history.locationList!!.size)

                // Every subscriber registered for TrackerHistory on the default bus receives this
                // object.
                EventBus.getDefault().post(history)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.d("_distance", "exception " + Unit)
        }
    }

    override fun onActionClick(view: View, history: TrackerHistory, position: Int) {
        try {
            // Wrapping the activity in the popup style themes the menu, which is anchored to the
            // tapped row's action view.
            val contextThemeWrapper: Context = ContextThemeWrapper(getActivity(), R.style.popup)
            //Creating the instance of PopupMenu
            val popup = PopupMenu(contextThemeWrapper, view)
            //Inflating the Popup using xml file
            popup.menuInflater.inflate(R.menu.poupup_menu_tracker, popup.menu)

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                when (item.itemId) {
                    // The "view" item opens the rename dialog, seeded with the row's current name
                    // and keyed by its historyId.
                    R.id.view ->
                        showRenameDialog(history.name, history.historyId)

                    R.id.delete -> { Log.d("_now","del out")
                        // Delete is only requested once the view model was obtained in
                        // onViewCreated; otherwise the tap does nothing.
                        if(viewModel!=null){

                        Log.d("_now","del")
                            viewModel?.deleteTracked(history)
                      }
                    }
                }
                // Returning true marks every menu click as handled, including item ids that match
                // neither branch.
                true
            })

            popup.show() //showing popup menu
        } catch (ex: Exception) {
        }
    }


    /**
     * Holding the dialog lets the rename dialog's Cancel text close it without any other side
     * effect.
     */
    private class DismissClickListener constructor(private val dialog: AlertDialog) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * These keys are only read in onCreate, where their values are ignored.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
