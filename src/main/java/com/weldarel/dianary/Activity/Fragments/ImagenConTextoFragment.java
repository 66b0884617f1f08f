package com.weldarel.dianary.Activity.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldarel.dianary.R;

/**
 * One guide page: a text above an image, both given as resource ids. They are kept in the
 * arguments so a page rebuilt by the pager still shows them.
 */
public class ImagenConTextoFragment extends Fragment {

    private static final String TEXTO = "texto";
    private static final String IMAGEN = "imagen";

    public void setDatos(int texto, int imagen) {
        Bundle args = new Bundle();
        args.putInt(TEXTO, texto);
        args.putInt(IMAGEN, imagen);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide, container, false);
        Bundle args = requireArguments();
        ((TextView) v.findViewById(R.id.fragment_text_guide)).setText(args.getInt(TEXTO));
        ((ImageView) v.findViewById(R.id.fragment_image_guide)).setImageResource(args.getInt(IMAGEN));
        return v;
    }
}
