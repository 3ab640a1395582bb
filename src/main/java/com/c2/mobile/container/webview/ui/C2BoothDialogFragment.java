/*
 * Shows a booth picture from a local file in a dialog with a close button. startBoothDialog puts
 * the picture's path in the fragment's arguments and shows it under TAG. onCreateView loads that
 * file with Glide. onStart makes the dialog window's background transparent.
 */
package com.c2.mobile.container.webview.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.c2.mobile.container.R;
import com.c2.mobile.runtime.bean.C2BoothAnalysisBean;

import java.io.File;

/**
 * The pop-up of a booth (ad): its local picture and a close button.
 */
public class C2BoothDialogFragment extends DialogFragment {
    /**
     * The tag the fragment is shown under, so it can be found again in the fragment manager.
     */
    public static final String TAG = "C2BoothDialogFragment";

    public static void startBoothDialog(Context context, FragmentManager manager, C2BoothAnalysisBean bean) {
        C2BoothDialogFragment fragment = new C2BoothDialogFragment();
        Bundle args = new Bundle();
        // The path travels in the arguments, which the fragment manager keeps when it recreates
        // the fragment.
        args.putString("image", bean.image);
        fragment.setArguments(args);
        fragment.show(manager, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_layout, container, false);
        ImageView image = root.findViewById(R.id.img_booth);
        // The image argument must be set, as startBoothDialog does; Glide tied to this fragment
        // stops the load when the fragment goes away.
        Glide.with(this).load(new File(requireArguments().getString("image"))).into(image);
        // Tapping the close view dismisses the dialog.
        root.findViewById(R.id.tv_booth).setOnClickListener(v -> dismiss());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog's own frame is replaced by a transparent one, so only the layout's
            // picture and button show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
