/*
 * Downloads the sub-category list as XML on an AsyncTask and fills the caller's list with one
 * CategoryValues for each SubCategory element. onPreExecute clears the list and resets valid on
 * the UI thread. doInBackground then fetches and parses the XML and fills the list. onPostExecute
 * calls the notifier only if no exception set valid to false. The caller's list is the shared
 * result, so it should be read after the callback.
 */
package com.example.stickerapihhitter;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetCategoryData {

    //xml data
    private static final String CategoryName = "SubCategoryName";
    /**
     * Tag names looked up inside each SubCategory element.
     */
    private static final String Image = "SubCatImageName";
    private static final String CategoryId = "SubcatId";

    /**
     * Static, so every call shares it; each load sets it back to true before it starts and to
     * false on an error, and a false value stops the callback.
     */
    static boolean valid = true;

    public GetCategoryData() {
    }

    public static void getCategoryData(final ArrayList<CategoryValues> categoryValue, final AsyncTaskCmpltnNtfr cmpltnNtfr) {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                categoryValue.clear();
                valid = true;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Fixed endpoint; it always asks for category 3.
                    URL url = new URL("http://stickers.example/FacelookChanger/api/xml_getsubcategory.aspx?catid=3");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        // Turns off DOCTYPE declarations; a parser without this feature keeps its
                        // defaults and parsing goes on.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // parser does not support this feature
                    }
                    DocumentBuilder docBldr = dbf.newDocumentBuilder();

                    // The whole response is parsed before the connection is closed.
                    Document doc = docBldr.parse(urlConnection.getInputStream());
                    urlConnection.disconnect();
                    doc.getDocumentElement().normalize();
                    NodeList list = doc.getElementsByTagName("SubCategory");
                    for (int i = 0; i < list.getLength(); i++) {

                        Node n = list.item(i);

                        if (n.getNodeType() == Node.ELEMENT_NODE) {
                            Element ele = (Element) n;

                            // The fourth argument is always an empty string here.
                            CategoryValues value = new CategoryValues(getValue(CategoryId, ele), getValue(CategoryName, ele), getValue(Image, ele), "");

                            // Entries are added from the background thread as each element is
                            // parsed.
                            categoryValue.add(value);

                        }

                    }

                } catch (MalformedURLException e) {
                    valid = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    valid = false;
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    valid = false;
                    e.printStackTrace();
                } catch (SAXException e) {
                    valid = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches everything else, including a NullPointerException from getValue, and
                    // expects the notifier to be a StickerAPIcaller so it can finish it.
                    valid = false;
                    ((StickerAPIcaller) cmpltnNtfr).finish();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Any caught exception skips the callback, and entries parsed before it stay in
                // the list.
                if (valid)
                    cmpltnNtfr.onTaskCompleted();
            }
        };

        asyncTask.execute();
    }

    /**
     * Returns the text of the first child of the first descendant with the tag. A missing tag or
     * an empty element leaves a null node, and the call on it throws NullPointerException.
     */
    private static String getValue(String tag, Element ele) {
        NodeList nl = ele.getElementsByTagName(tag);
        Node e1 = nl.item(0);
        NodeList ch = e1.getChildNodes();
        Node n = ch.item(0);
        return n.getNodeValue();
    }
}
