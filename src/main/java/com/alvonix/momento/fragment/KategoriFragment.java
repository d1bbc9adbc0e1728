/*
 * Shows the report categories as a grid of icons with names and reports the picked name back to
 * the fragment that opened the dialog. The two static arrays are parallel: entry i of title goes
 * with entry i of image. The constructor joins them into Kategori items for AdapterKategori. A
 * click passes title[position] to the opener through KategoriListener and closes the dialog. When
 * the framework recreates the dialog without an opener, onCreateView removes it instead.
 */
package com.alvonix.momento.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvonix.momento.adapter.AdapterKategori;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.model.Kategori;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

public class KategoriFragment extends DialogFragment {

    /**
     * Must keep the same length and order as image, because the constructor reads image at each
     * index of title; a shorter image array throws ArrayIndexOutOfBoundsException.
     */
    public  static  String[] title = new String[] {
            "Banjir", "Kriminal", "Jalan Rusak", "Kebakaran",
            "Kemacetan","Lampu Jalan Rusak", "Pelanggaran", "Pengemis",
            "Pohon Tumbang", "Pungli", "Sampah"
    };

    public  static  int[] image={
            R.drawable.kategori_banjir,R.drawable.kategori_criminal,R.drawable.kategori_jalanrusak,
            R.drawable.kategori_kebakaran,R.drawable.kategori_kemacetan,R.drawable.kategori_lampujalan,
            R.drawable.kategori_pelanggaran,R.drawable.kategori_pengemis,R.drawable.kategori_pohontumbang,
            R.drawable.kategori_pungli,R.drawable.kategori_sampah
    };

    Fonts fonts;

    TextView txtTitle;

    GridView gridKategori;

    Context context;
    Fragment fragment;

    ArrayList<Kategori> arrayList= new ArrayList<Kategori>();
    AdapterKategori adapterKategori;

    KategoriListener kategoriListener;

    /**
     * Forwards to the two-argument constructor. The arguments are held only in fields, so an
     * instance the framework recreates has a null fragment.
     */
    public static KategoriFragment newInstance(Context context,Fragment fragment){
        KategoriFragment kategoriFragment= new KategoriFragment(context, fragment);
        return kategoriFragment;
    }

    /**
     * For the framework, which recreates a shown dialog with this (e.g. on rotation). LaporActivity
     * then starts again on the timeline, so with no report screen to serve the dialog closes.
     */
    public KategoriFragment() {
    }

    /**
     * Builds the list of 11 items and the adapter once per instance, using the given context and
     * not the later attached activity.
     */
    public KategoriFragment(Context context,Fragment fragment) {
        this.context=context;
        this.fonts=new Fonts(context);
        this.fragment=fragment;
        for(int i=0;i<title.length;i++){
            Kategori kategori=new Kategori();
            kategori.setImage(image[i]);
            kategori.setName(title[i]);
            arrayList.add(kategori);
        }
        adapterKategori= new AdapterKategori(context,arrayList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(fragment==null){
            // Recreated: closes before it shows (dismiss() here would leave the dialog null).
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // Runs before the view is returned, and DialogFragment sets the dialog's content only
        // after that, which is the order requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view= inflater.inflate(R.layout.fragment_kategori,container);

        txtTitle=(TextView)view.findViewById(R.id.txtTitle);
        gridKategori=(GridView)view.findViewById(R.id.gridKategori);

        txtTitle.setTypeface(fonts.ChampagneAndLimousinesBold());

        // The opener must implement KategoriListener, or this cast throws ClassCastException when
        // the view is created.
        kategoriListener=(KategoriListener)fragment;
        gridKategori.setAdapter(adapterKategori);
        gridKategori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes title directly, which relies on the adapter keeping title's
                // order; for example, position 2 gives "Jalan Rusak".
                kategoriListener.onFinishPickKategori(title[position]);
                dismiss();
            }
        });

        return  view;
    }

    public interface KategoriListener{
        void onFinishPickKategori(String kategori);
    }
}
