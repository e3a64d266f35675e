/*
 * Shows an error text chosen from an integer result code passed in the fragment's arguments, and
 * lets the user leave by finishing the host activity from a back label. The code is read again on
 * every resume, so changed arguments take effect each time the fragment returns to the foreground.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentOne extends BaseFragment {
    private TextView mErrorMessageView = null;
    private TextView tvBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_page, container, false);
        mErrorMessageView = (TextView) view.findViewById(R.id.tv_error);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without arguments the error view keeps whatever visibility the layout gives it. A
        // missing key reads as -1, which hides the view.
        if (getArguments() != null) {
            showErrorMessage(getArguments().getInt("extra_result_code", -1));
        }
    }

    private void showErrorMessage(int result) {
        int message;
        // Several codes share a message: 2 and 3 both map to the permission text, and 8, 17 and 18
        // map to the license text.
        switch (result) {
            case 0:
                message = R.string.txt_error_canceled;
                break;
            case 2:
                message = R.string.txt_error_permission;
                break;
            case 3:
                message = R.string.txt_error_permission;
                break;
            case 4:
                message = R.string.txt_error_license_not_found;
                break;
            case 5:
                message = R.string.txt_error_state;
                break;
            case 6:
                message = R.string.txt_error_license_expire;
                break;
            case 7:
                message = R.string.txt_error_license_package_name;
                break;
            case 8:
            case 17:
            case 18:
                message = R.string.txt_error_license;
                break;
            case 9:
                message = R.string.txt_error_timeout;
                break;
            case 10:
                message = R.string.txt_error_model;
                break;
            case 11:
                message = R.string.txt_error_model_not_found;
                break;
            case 12:
                message = R.string.error_api_key_secret;
                break;
            case 14:
                message = R.string.error_server;
                break;
            case 15:
                message = R.string.txt_detect_fail;
                break;
            // Unlisted codes, such as 1, 13, 16 or the -1 fallback, set -1 and hide the view; for
            // example code 9 shows the timeout text while code 13 hides it.
            default:
                message = -1;
        }
        if (message > -1) {
            mErrorMessageView.setVisibility(View.VISIBLE);
            mErrorMessageView.setText(message);
        } else {
            mErrorMessageView.setVisibility(View.GONE);
        }
    }
}
