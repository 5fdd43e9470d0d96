/*
 * Uploads the device token to the backend off the main thread. execute passes a String array to
 * doInBackground, which forwards it to uploadToken. That method posts app_id and device_token as a
 * form to the storeGCM endpoint, records the status code, and parses the reply into responseJson.
 * The results stay in the task's fields and onPostExecute adds nothing, so the caller does not
 * learn the outcome.
 */
package com.ralviria.photo_editor.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenUploadTask extends AsyncTask {
    /**
     * Built from serviceUrl when the task is created, so a later change to AppConfig.serviceUrl
     * does not affect an existing task.
     */
    private String registerUrl = AppConfig.serviceUrl + "/storeGCM/app_developer";
    Context context;
    int statusCode;
    InputStream responseStream;
    JSONObject responseJson;

    public TokenUploadTask(Context context){
        this.context = context;
    }
    protected Void uploadToken(String... params) {
        // Only the first element is read, and it must be present.
        String deviceToken = params[0];
        Log.i("Token", "uploading device token");
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(registerUrl);
        HttpResponse postResponse;

        try {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("app_id",
                    AppConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token",
                    deviceToken));
            // The two pairs are sent URL-encoded as a form body, app_id first and device_token
            // second.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            postResponse = client.execute(post);

            statusCode = postResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            // Network failures end the upload here before any body is read, leaving statusCode at
            // 0 and responseJson null.
            return null;
        }

        try {
            responseStream = postResponse.getEntity().getContent();
            // The body is decoded as ISO-8859-1 and its lines are joined without separators. For
            // example, the lines {"a": and 1} become {"a":1}, which still parses as JSON.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null;) {

                builder.append(line);
                System.out.println(builder);
            }
            responseStream.close();

            // A body that is not JSON throws here and is caught below, leaving responseJson null
            // while statusCode keeps the real status.
            responseJson = new JSONObject(builder.toString());

        } catch (Exception e) {
            Log.e("Fail 2", e.toString());
        } finally {
            // Runs whether the body read succeeded or failed, shutting down the client's
            // connection manager.
            client.getConnectionManager().shutdown();
        }
        return null;
    }



    protected void postResult(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds because RegistrationIntentService passes a String[], which AsyncTask
        // hands over as this same array.
        return uploadToken((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        postResult((Void) o);
    }

}
