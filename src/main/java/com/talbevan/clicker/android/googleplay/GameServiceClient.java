package com.talbevan.clicker.android.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.talbevan.clicker.school.R;

/**
 * Signs the player in to Google Play Games for GoogleGamesManager: holds the GoogleApiClient its
 * calls go through and tells the ConnectionCallbacks how each sign-in ended.
 */
public class GameServiceClient
{
    /** Result code of a Play Games screen after the player signed out there. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    public interface ConnectionCallbacks
    {
        void onSignInSucceeded();
        void onSignInFailed();
    }

    /** Why the last sign-in failed: the services' error code and the sign-in screen's result code. */
    public static class SignInError
    {
        private final int errorCode;
        private final int activityResultCode;

        SignInError(int errorCode, int activityResultCode)
        {
            this.errorCode = errorCode;
            this.activityResultCode = activityResultCode;
        }

        public int getErrorCode()
        {
            return errorCode;
        }

        public int getActivityResultCode()
        {
            return activityResultCode;
        }
    }

    private final Activity activity;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private ConnectionCallbacks callbacks;
    /**
     * Must equal the request code the sign-in screen was started with, or onActivityResult ignores
     * its answers.
     */
    private int requestCode;
    private boolean silentMode;
    private boolean showDialog;
    private boolean canceled;
    private SignInError signInError;

    public GameServiceClient(Activity activity)
    {
        this.activity = activity;
    }

    public GoogleApiClient getApiClient()
    {
        return apiClient;
    }

    public void setSilentMode(boolean silentMode)
    {
        this.silentMode = silentMode;
    }

    public void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }

    public void setCallbacks(ConnectionCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public void setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
    }

    public boolean isConnected()
    {
        return apiClient.isConnected();
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public SignInError getSignInError()
    {
        return signInError;
    }

    public void connect()
    {
        // Clears the outcome of the last attempt before a new one.
        canceled = false;
        signInError = null;
        apiClient.connect();
        callbacks.onSignInSucceeded();
    }

    /**
     * Answers from the sign-in screen (this client's request code) and from the Play Games
     * screens, where the player may have signed out.
     */
    public void onActivityResult(int request, int response, Intent data)
    {
        // Checked first and for any request code, since the player can sign out in any Play Games
        // screen. No callback is made.
        if (response == RESULT_RECONNECT_REQUIRED)
            apiClient.disconnect();
        else if (request == requestCode && response != Activity.RESULT_OK)
        {
            // RESULT_CANCELED means the player backed out. This is no error and shows no dialog,
            // but the callbacks still hear of the failure. RESULT_OK on this code leads to nothing
            // here.
            canceled = response == Activity.RESULT_CANCELED;
            // The error code is 0, as only the screen's result code is known.
            signInError = canceled ? null : new SignInError(0, response);
            if (signInError != null && showDialog && !silentMode)
                showErrorDialog();
            callbacks.onSignInFailed();
        }
    }

    public void showErrorDialog()
    {
        // The dialog is built on the UI thread, whichever thread calls this.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(activity).setMessage(R.string.gpgs_error)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
