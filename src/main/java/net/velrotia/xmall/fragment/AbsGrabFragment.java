package net.velrotia.xmall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.velrotia.xmall.bean.Grab;

/**
 * A part of the owner-demand (grab) detail screen; the grab comes in the arguments and the host
 * screen hears about time-outs through OnFragmentInteractionListener.
 */
public abstract class AbsGrabFragment extends Fragment {
    private static final String ARG_GRAB = "grab";

    protected Grab grab;
    protected Context context;
    protected OnFragmentInteractionListener mListener;

    protected static void addParams(AbsGrabFragment fragment, Grab grab) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GRAB, grab);
        fragment.setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            grab = (Grab) getArguments().getSerializable(ARG_GRAB);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The bidding time ran out; true if the host reloads the grab now.
         */
        boolean timeOutReload();

        /**
         * Whether the host has already reloaded after the time-out.
         */
        boolean isReview();

        /**
         * Show the grab again after its status changed.
         */
        void reView();
    }
}
