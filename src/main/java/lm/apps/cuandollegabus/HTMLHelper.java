/*
 * Fetches data from a remote web service over HTTP POST and turns the text replies into strings or
 * lists. init stores a Context in a static field, and every request uses it both for the
 * connectivity check and for the localized error messages, so init must run before any request.
 * Each request method checks that Wi-Fi or mobile data is available, builds a client with the
 * timeouts from getHttpParameters, posts a UTF-8 form and passes the body to
 * convertStreamToString. Every failure surfaces as CuandoExceptions carrying a
 * NetworkErrorException and a message string.
 */
package lm.apps.cuandollegabus;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.exceptions.CuandoExceptions;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public final class HTMLHelper {

    /**
     * Set by init and shared by every static method; it is never cleared, so the Context passed
     * last is the one kept.
     */
    private static Context mContext;

    public static void init(final Context ctx) {
        mContext = ctx;
    }

    /**
     * Posts only the city, as form field local, and returns the raw reply text with a line
     * separator after each line; getListStringFromResponse turns such text into a list. The HTTP
     * status is not checked, so an error page comes back like any other body.
     */
    public static String getLines(String city) throws CuandoExceptions {
        try {
            if (!chkNetStatus(mContext))
                throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_access_to_internet));
            HttpClient client = new DefaultHttpClient(HTMLHelper.getHttpParameters());

            String postURL = "http://www.arrivals.example/Lins.aspx";

            HttpPost post = new HttpPost(postURL);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("local", city));

            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(ent);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            InputStream instream = resEntity.getContent();
            return convertStreamToString(instream);
        } catch (CuandoExceptions exc){
            exc.printStackTrace();
            throw exc;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_get_the_data));
        }
    }

    /**
     * Same flow as getLines, with the line added as field linea; each later endpoint takes the
     * previous endpoint's fields plus one more.
     */
    public static String getStreets(String city, String line) throws CuandoExceptions {
        try {
            if (!chkNetStatus(mContext))
                throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_access_to_internet));
            HttpClient client = new DefaultHttpClient(HTMLHelper.getHttpParameters());

            String postURL = "http://www.arrivals.example/Calles.aspx";

            HttpPost post = new HttpPost(postURL);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("local", city));
            params.add(new BasicNameValuePair("linea", line));

            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(ent);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            InputStream instream = resEntity.getContent();
            return convertStreamToString(instream);
        } catch (CuandoExceptions exc){
            exc.printStackTrace();
            throw exc;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_get_the_data));
        }
    }

    /**
     * Sends the fields of getStreets plus the street as field calle.
     */
    public static String getIntersection(String city, String line, String street) throws CuandoExceptions {
        try {
            if (!chkNetStatus(mContext))
                throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_access_to_internet));
            HttpClient client = new DefaultHttpClient(HTMLHelper.getHttpParameters());

            String postURL = "http://www.arrivals.example/Cruces.aspx";

            HttpPost post = new HttpPost(postURL);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("local", city));
            params.add(new BasicNameValuePair("linea", line));
            params.add(new BasicNameValuePair("calle", street));

            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(ent);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            InputStream instream = resEntity.getContent();
            return convertStreamToString(instream);
        } catch (CuandoExceptions exc){
            exc.printStackTrace();
            throw exc;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_get_the_data));
        }
    }

    /**
     * Sends all four fields, the intersection as cruce, and returns the reply without parsing it.
     */
    public static String getCalculo(String city, String line, String street, String intersection) throws CuandoExceptions {
        try {
            if (!chkNetStatus(mContext))
                throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_access_to_internet));
            HttpClient client = new DefaultHttpClient(HTMLHelper.getHttpParameters());

            String postURL = "http://www.arrivals.example/Calculo.aspx";

            HttpPost post = new HttpPost(postURL);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("local", city));
            params.add(new BasicNameValuePair("linea", line));
            params.add(new BasicNameValuePair("calle", street));
            params.add(new BasicNameValuePair("cruce", intersection));

            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(ent);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            InputStream instream = resEntity.getContent();
            return convertStreamToString(instream);
        } catch (CuandoExceptions exc){
            exc.printStackTrace();
            throw exc;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_get_the_data));
        }
    }

    /**
     * Any HTTP response counts as reachable, whatever its status, and its body is only closed,
     * never read. The method returns true or throws; it never returns false.
     */
    public static boolean ping() throws CuandoExceptions {
        try {
            if (!chkNetStatus(mContext))
                throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_access_to_internet));
            HttpClient client = new DefaultHttpClient(HTMLHelper.getHttpParameters());

            String postURL = "http://www.arrivals.example/";

            HttpPost post = new HttpPost(postURL);
            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            // Closing the content stream releases the connection before the manager shuts down; an
            // IOException here is caught below and reported as unreachable.
            resEntity.getContent().close();
            client.getConnectionManager().shutdown();
            return true;
        } catch (CuandoExceptions exc){
            exc.printStackTrace();
            throw exc;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the fetch methods, a failure here uses the we_cant_reach message rather than
            // we_cant_get_the_data.
            throw new CuandoExceptions(new NetworkErrorException(), mContext.getString(R.string.we_cant_reach));
        }
    }

    /**
     * No charset is passed to InputStreamReader, so the platform default is used. A separator
     * follows every line, the last included, so a body of a then b on two lines becomes a,
     * separator, b, separator. A read error is logged and the text read so far is returned, and
     * the stream is closed either way.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Built anew for each client. A request may wait up to 5000 ms to connect and up to 5000 ms
     * for each read, so a slow reply can take longer than 5 s in total.
     */
    private static BasicHttpParams getHttpParameters() {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return httpParameters;
    }

    /**
     * Flattens an array-like reply by deleting line separators, square brackets and double quotes,
     * then splitting on commas and trimming each piece. For example ["A", "B C"] becomes A, B C
     * and then the two entries A and B C. An empty reply gives a one-element list holding an empty
     * string, and a value that contains a comma is split into two entries.
     */
    public static List<String> getListStringFromResponse(String htmlResponse) {
        String[] string = htmlResponse.replace(System.lineSeparator(), "").replace("[", "").replace("]", "").replace("\"","").split(",");
        List<String> list = new ArrayList<>();
        for (String s : string) {
            list.add(s.trim().replace(System.lineSeparator(), ""));
        }
        return list;
    }

    /**
     * Removes four exact HTML fragments: two buttons, plus one link written with two quote styles
     * for its href. Markup that differs by any character, such as extra whitespace or attributes,
     * is left in place.
     */
    public static String cleanResult(String htmlResponse){
        return htmlResponse.replace("<button class=\"recalc\">Recalcular</button>", "").replace("<button class=\"favobtn\">Guardar favoritos</button>","").replace("<a href=\"Favoritos.aspx\" class=\"favolnk\">En favoritos!</a>","").replace("<a href='Favoritos.aspx' class=\"favolnk\">En favoritos!</a>","");
    }

    /**
     * Checks whether Wi-Fi or mobile networking is available, not whether it is connected, so true
     * does not promise the request will succeed. No other network types are consulted.
     */
    public static boolean chkNetStatus(Context c) {
        ConnectivityManager connMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Devices lacking a network type return null for it
        return (wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable());
    }
}
