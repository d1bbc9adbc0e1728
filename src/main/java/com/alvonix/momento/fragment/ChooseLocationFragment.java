/*
 * Shows a title-less, full-width dialog that offers four ways to set a report's location, wired to
 * the LaporFragment passed at construction. Each button first clears LaporFragment's static
 * isFinishGetAddress flag. It then either asks that fragment for its current coordinates, opens
 * FoursquareActivity (which gets the fragment through a static field), opens MapActivity, or opens
 * the system location settings. onCreateDialog supplies the empty window and onCreateView fills
 * it. When the framework recreates the dialog without a fragment, onCreateView removes it instead.
 */
package com.alvonix.momento.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.laporActivity.FoursquareActivity;
import com.alvonix.momento.laporActivity.MapActivity;
import com.alvonix.socabandung.R;

public class ChooseLocationFragment extends DialogFragment {

    Context context;

    Fonts fonts;

    LinearLayout btnCurrent,btnFoursquare,btnCustom,btnLocationService;

    LaporFragment fragment;

    /**
     * Forwards to the two-argument constructor. The arguments live only in fields and not in a
     * Bundle, so an instance the framework recreates gets neither of them.
     */
    public static ChooseLocationFragment newInstance(Context context,Fragment fragment){
        ChooseLocationFragment chooseLocationFragment= new ChooseLocationFragment(context,fragment);
        return  chooseLocationFragment;
    }

    /**
     * For the framework, which recreates a shown dialog with this (e.g. on rotation). LaporActivity
     * then starts again on the timeline, so with no report screen to serve the dialog closes.
     */
    public ChooseLocationFragment(){
    }

    /**
     * The Fragment argument is cast to LaporFragment, so any other fragment type throws
     * ClassCastException here. The context is kept for starting activities from the click
     * handlers.
     */
    public  ChooseLocationFragment(Context context,Fragment fragment){
        this.context=context;
        this.fonts=new Fonts(context);
        this.fragment=(LaporFragment)fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty root gives the dialog a window with no title; the real content comes from
        // onCreateView.
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        // Width MATCH_PARENT and height WRAP_CONTENT: the window spans the screen width and its
        // height follows the inflated layout.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(fragment==null){
            // Recreated: closes before it shows (dismiss() here would leave the dialog null).
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }

        fonts=new Fonts(getActivity());

        View view =inflater.inflate(R.layout.fragment_choose_location, container);

        btnCurrent=(LinearLayout)view.findViewById(R.id.btnCurrent);
        btnFoursquare=(LinearLayout)view.findViewById(R.id.btnFoursquare);
        btnCustom=(LinearLayout)view.findViewById(R.id.btnCustom);
        btnLocationService=(LinearLayout)view.findViewById(R.id.btnLocationService);

        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four buttons clears this static flag before it acts.
                LaporFragment.isFinishGetAddress=false;
                // Current location: the report fragment does the lookup itself, and the dialog
                // only closes.
                fragment.getLongLat();
                dismiss();
            }
        });

        btnFoursquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaporFragment.isFinishGetAddress=false;
                Intent intent= new Intent(context,FoursquareActivity.class);
                // The Intent carries no extras, so the report fragment reaches FoursquareActivity
                // only through this static field, which must be set before the activity starts.
                FoursquareActivity.fragment=fragment;
                context.startActivity(intent);
                dismiss();
            }
        });

        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaporFragment.isFinishGetAddress=false;
                // Unlike the Foursquare path, MapActivity is given no reference to the report
                // fragment.
                Intent intent= new Intent(context, MapActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        btnLocationService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaporFragment.isFinishGetAddress=false;
                // This button does not dismiss, so the dialog is still open when the user comes
                // back from the settings screen.
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(i);
            }
        });

        return view;
    }
}
