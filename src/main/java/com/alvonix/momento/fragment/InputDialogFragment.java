/*
 * Collects a description and a location for the moment that the host EditorActivity names, and
 * hands both back to that activity. The host must be an EditorActivity that also implements
 * EditMomentDialogListener, because onCreateView casts getActivity() to both types. The location
 * button runs GetAddressTask, which reads the coordinates stored in TinyDB under LATITUDE and
 * LONGITUDE. The task reverse-geocodes them off the main thread and writes the locality into the
 * location field. canGetLocation keeps a second task from starting while one is running. Confirm
 * passes {description, location} to onFinishEditDialog and closes; Cancel only closes.
 */
package com.alvonix.momento.fragment;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.momento.PromosiActivity.EditorActivity;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.socabandung.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class InputDialogFragment extends DialogFragment {

    EditText editDescribe,editLocation;

    Fonts fonts;

    ImageView btnFoursquare;

    TextView btnCancel,btnConfirm;

    TextView txtTitle,txtWindowTitle;

    TinyDB tinyDB;

    EditMomentDialogListener activity;

    /**
     * Name of the moment taken from the host; it is shown as the window title and inside the
     * description hint.
     */
    String moment = "";

    /**
     * False from a task's onPreExecute until the end of its onPostExecute, so repeated taps run at
     * most one address lookup at a time.
     */
    boolean canGetLocation;

    ProgressBar progressBar;

    EditorActivity editorActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty root gives a title-less window that spans the screen width and has a height
        // that wraps its content; onCreateView supplies the content.
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fonts=new Fonts(getActivity());
        tinyDB= new TinyDB(getActivity());
        // Both casts throw ClassCastException if the host activity is not of both types.
        activity=(EditMomentDialogListener)getActivity();
        editorActivity =(EditorActivity)getActivity();

        moment = editorActivity.getMoment();


        View view = inflater.inflate(R.layout.fragment_edit_moment, container);

        txtTitle=(TextView)view.findViewById(R.id.txtDescribeTitle);
        txtWindowTitle=(TextView)view.findViewById(R.id.txtTitle);

        editDescribe=(EditText)view.findViewById(R.id.txtDescribeInput);
        editLocation=(EditText)view.findViewById(R.id.txtLocationInput);

        btnFoursquare=(ImageView)view.findViewById(R.id.btnFoursquare);

        btnConfirm=(TextView)view.findViewById(R.id.btnConfirm);
        btnCancel=(TextView)view.findViewById(R.id.btnCancel);

        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);

        txtWindowTitle.setText(moment);
        canGetLocation=true;

        txtWindowTitle.setTypeface(fonts.ChampagneAndLimousinesBold());
        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());

        editDescribe.setTypeface(fonts.ChampagneAndLimousinesBold());
        editLocation.setTypeface(fonts.ChampagneAndLimousinesBold());

        btnCancel.setTypeface(fonts.ChampagneAndLimousinesBold());
        btnConfirm.setTypeface(fonts.ChampagneAndLimousinesBold());

        // For a moment named X, the hint reads "Describe Condition of X".
        editDescribe.setHint("Describe Condition of "+moment);
        editDescribe.requestFocus();

        // Opens the keyboard together with the dialog, with focus already in the description
        // field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        btnFoursquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canGetLocation)
                    new GetAddressTask(getActivity()).execute();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 is the description and element 1 the location. An empty field gives an
                // empty string, never null.
                String[] result={editDescribe.getText().toString(),editLocation.getText().toString()};
                activity.onFinishEditDialog(result);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private class GetAddressTask extends AsyncTask<Void,Void,String[]> {
        Context mContext;

        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Shows the spinner and locks the button until onPostExecute unlocks it.
            progressBar.setVisibility(View.VISIBLE);
            canGetLocation=false;
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            // onPostExecute also calls this directly, so hiding the spinner lives in one place for
            // both the finished and the cancelled paths.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String[] address){
            // Any exception thrown while updating the field or showing the toast is swallowed, so
            // the cleanup below still runs.
            try{
                if(address!=null && address[0]!=null) {
                    // The location is cut to 18 characters; a 25-character locality keeps only its
                    // first 18. An address without a locality gets the no-location message.
                    if (address[0].length() > 18) {
                        address[0]=address[0].substring(0, 18);
                    }
                    editLocation.setText(address[0]);
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_location),Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){}
            // Runs on every path, whether or not an address was found.
            onCancelled();
            canGetLocation=true;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(mContext, Locale.getDefault());
            // A coordinate stays 0 when its TinyDB key reads null, so the lookup can still run at
            // latitude 0, longitude 0.
            double latitude=0,longitude=0;
            if (tinyDB.getString("LATITUDE") != null)
                latitude = Double.parseDouble(tinyDB.getString("LATITUDE"));
            if (tinyDB.getString("LONGITUDE") != null)
                longitude = Double.parseDouble(tinyDB.getString("LONGITUDE"));
            try {
                // Asks for at most one match. An IOException (for example, no network or no
                // geocoder backend) or an IllegalArgumentException (coordinates out of range)
                // leaves addresses null.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ioException) {

            } catch (IllegalArgumentException illegalArgumentException) {

            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Index 0 is the locality and index 1 the country. Only index 0 is used, and
                // getLocality can return null.
                return new String[]{address.getLocality(), address.getCountryName()};
            }
            // No match: onPostExecute shows the no-location toast.
            return null;
        }
    }

    /**
     * Implemented by the host activity, which receives the two-element array built by Confirm.
     */
    public interface EditMomentDialogListener{
        void onFinishEditDialog(String[] inputText);
    }
}
