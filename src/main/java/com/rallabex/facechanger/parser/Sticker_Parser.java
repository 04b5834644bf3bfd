/*
 * Fetches lists of image records from remote XML endpoints and maps each matching XML element onto
 * a Sticker_Photo, and also builds one list from bundled raw resources. Each network method takes
 * the same path. It builds a URL from its arguments and runs a GET on a new DefaultHttpClient. It
 * keeps the body in a ServerResponse only on status 200, shuts the client down, then parses the
 * body with XMLPARSE_NEW and walks the elements by tag name. Errors are caught and printed, so
 * callers get the list built so far, which is often empty, instead of an exception.
 */
package com.rallabex.facechanger.parser;

import android.util.Log;

import com.rallabex.facechanger.R;
import com.rallabex.facechanger.model.Sticker_Photo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sticker_Parser {

	/**
	 * Reads the "Images" elements for one category. Every record takes ImageId and Image, and pno
	 * decides the last field: 0 stores Thumbnail, any other value stores RGB in _color. For
	 * example, cat_id "3" with pno 0 requests the eye URL ending in cid=3.
	 */
	public static ArrayList<Sticker_Photo> getPhotos(String cat_id, int pno)
	{
		ArrayList<Sticker_Photo> photoList=new ArrayList<Sticker_Photo>();
		ServerResponse response=new ServerResponse();
		HttpResponse httpResponse = null;
		HttpClient client = new DefaultHttpClient();
		Log.i("currentPage", "" +pno);
		
		// pno 0 selects eye images, anything else hair images
		String url = "http://media.example/HairAndEye/api/xml_hairimagebycategoryid.aspx?cid="+cat_id;
		if(pno==0){
		url = "http://media.example/HairAndEye/api/xml_eyeimagebycategoryid.aspx?cid="+cat_id;
		}
		HttpGet httpGet = new HttpGet(url);

		try {
			// Execute the request
			httpResponse = client.execute(httpGet);

			// These resets run only after execute returns; if execute throws, the null check below
			// depends on the initial state of ServerResponse.
			response.setSuccess(false);
			response.setErrorMessage(null);
			response.setResponseString(null);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("serverapi", statusCode + "");
			String responseString = "";
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				responseString = EntityUtils.toString(entity);
				Log.d("serverapi", "Response: " + responseString);
				// Only a 200 puts the body into responseString. Any other status stores it as the
				// error message, which leaves responseString null and makes the parse step return
				// an empty list.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response.setSuccess(true);
					response.setResponseString(responseString);
				} else {
					response.setErrorMessage(responseString);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each call creates its own client and shuts it here, so no connections are reused between
		// calls; the catches above make sure this line is reached after an I/O failure.
		client.getConnectionManager().shutdown();
		try {
			// A null string covers a non-200 status, a missing entity and a failed request, and
			// all three give an empty list.
			if (response.getResponseString() == null)
				return photoList;

			XMLPARSE_NEW parser = new XMLPARSE_NEW();

			Document doc = parser.getDomElement(response.getResponseString());
			NodeList nodeList = doc.getElementsByTagName("Images");

			Sticker_Photo photo;
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element element = (Element) node;
				photo=new Sticker_Photo();
				// A Message child containing "Error" stops parsing and returns only the earlier
				// records: an error on the third element returns two photos.
				if (parser.getValue(element, "Message").contains("Error"))
					return photoList;
				photo.setImageId(parser.getValue(element, "ImageId"));
				
			
				photo.setImageName(parser.getValue(element, "Image"));
				if(pno==0){
					photo.setImageThumbnail(parser.getValue(element, "Thumbnail"));
				}else {
					photo._color = parser.getValue(element, "RGB");
				}
				photoList.add(photo);
			}
		}catch(Exception e)
		{
			// Any parsing or mapping exception is swallowed here, so the caller cannot tell a
			// partial list from a complete one.
			e.printStackTrace();
		}
		return photoList;
	}
	/**
	 * Unlike the other fetchers this is an instance method, so it needs a Sticker_Parser object.
	 * It loads the category list, eye categories for pno 0 and hair categories otherwise, from
	 * "Category" elements, and ignores cat_id.
	 */
	public ArrayList<Sticker_Photo> getPhotos_catMain(String cat_id, int pno)
	{
		ArrayList<Sticker_Photo> photoList=new ArrayList<Sticker_Photo>();
		ServerResponse response=new ServerResponse();
		HttpResponse httpResponse = null;
		HttpClient client = new DefaultHttpClient();
		Log.i("currentPage", "" +pno);
		
		// Both branches below overwrite this starting value, so only pno chooses the endpoint.
		String url ="http://media.example/HairAndEye/api/xml_geteyecategory.aspx";
		if(pno==0){
		url ="http://media.example/HairAndEye/api/xml_geteyecategory.aspx";
		}
		else {
			url ="http://media.example/HairAndEye/api/xml_gethaircategory.aspx";
		}
		HttpGet httpGet = new HttpGet(url);

		try {
			// Execute the request
			httpResponse = client.execute(httpGet);

			response.setSuccess(false);
			response.setErrorMessage(null);
			response.setResponseString(null);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("serverapi", statusCode + "");
			String responseString = "";
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				responseString = EntityUtils.toString(entity);
				Log.d("serverapi", "Response: " + responseString);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response.setSuccess(true);
					response.setResponseString(responseString);
				} else {
					response.setErrorMessage(responseString);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		try {
			if (response.getResponseString() == null)
				return photoList;

			XMLPARSE_NEW parser = new XMLPARSE_NEW();

			Document doc = parser.getDomElement(response.getResponseString());
			// Each Category element becomes one record; the category fields are stored in the
			// photo fields listed below.
			NodeList nodeList = doc.getElementsByTagName("Category");

			Sticker_Photo photo;
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element element = (Element) node;
				photo=new Sticker_Photo();
				if (parser.getValue(element, "Message").contains("Error"))
					return photoList;
				photo.setId(parser.getValue(element, "CategoryId"));
				// The category name goes into the ImageId field, and the numeric CategoryId goes
				// into id.
				photo.setImageId(parser.getValue(element, "CategoryName"));
				
			
				photo.setImageName(parser.getValue(element, "Image"));
				if(pno==0){
					// For eye categories the same Image value fills both name and thumbnail.
					photo.setImageThumbnail(parser.getValue(element, "Image"));
				}else {
					photo._color = parser.getValue(element, "RGB");
				}
				photoList.add(photo);

			
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return photoList;
	}
	
	/**
	 * Builds records from bundled raw resources with no network call: pno 1 yields one record per
	 * blendsticker entry, 25 in the array's order, and any other pno yields an empty list.
	 */
	public static ArrayList<Sticker_Photo> getBlendPhotosFromLocal(String cat_id, int pno, int subcat_id)
	{
		ArrayList<Sticker_Photo> photoList=new ArrayList<Sticker_Photo>();
		
		try {
			for (int i = 0; i < blendsticker.length; i++) {
				// only page 1 is served from the bundled raw resources
				if(pno==1){
					
					Sticker_Photo photo=new Sticker_Photo();
					
					photo.ImageId = blendsticker[i];
					photoList.add(photo);
					
					
					
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return photoList;
	}

	
	/**
	 * Raw resource ids for the local stickers; their order is the order of the list
	 * getBlendPhotosFromLocal returns.
	 */
	static int[] blendsticker = { R.raw.sicker_1, R.raw.sicker_2, R.raw.sicker_3, R.raw.sicker_4,R.raw.sicker_5,
		R.raw.sicker_6, R.raw.sicker_7, R.raw.sicker_8, R.raw.sicker_9, R.raw.sicker_10, R.raw.sicker_11, R.raw.sicker_12,
		R.raw.sicker_13, R.raw.sicker_14, R.raw.sicker_15,R.raw.sicker_16, R.raw.sicker_17, R.raw.sicker_18, R.raw.sicker_19,
		R.raw.sicker_20, R.raw.sicker_21,R.raw.sicker_22, R.raw.sicker_23, R.raw.sicker_24, R.raw.sicker_25};
	
	/**
	 * Inside any method with a cat_id parameter, that parameter shadows this static array, so
	 * those method bodies cannot reach the array by its bare name.
	 */
	static int[] cat_id = {1,21,7,18,19,15,2,5,9,10};
	/**
	 * Requests one page of subcategory images, 25 per page. subcat_id 4 with pno 2 gives the query
	 * subcid=4&pnumber=2&imgperpage=25.
	 */
	public static ArrayList<Sticker_Photo> getPhotos_blend(String cat_id, int pno, int subcat_id)
	{
		ArrayList<Sticker_Photo> photoList=new ArrayList<Sticker_Photo>();
		ServerResponse response=new ServerResponse();
		HttpResponse httpResponse = null;
		HttpClient client = new DefaultHttpClient();
		Log.i("currentPage", "" +pno);
		
		// The query string starts with "?&", so the first parameter in it is empty.
		String url = "http://media.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?&subcid="+subcat_id+"&pnumber="+pno+"&imgperpage=25";
		
		
		HttpGet httpGet = new HttpGet(url);

		try {
			// Execute the request
			httpResponse = client.execute(httpGet);

			response.setSuccess(false);
			response.setErrorMessage(null);
			response.setResponseString(null);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("serverapi", statusCode + "");
			String responseString = "";
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				responseString = EntityUtils.toString(entity);
				Log.d("serverapi", "Response: " + responseString);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response.setSuccess(true);
					response.setResponseString(responseString);
				} else {
					response.setErrorMessage(responseString);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		try {
			if (response.getResponseString() == null)
				return photoList;

			XMLPARSE_NEW parser = new XMLPARSE_NEW();

			Document doc = parser.getDomElement(response.getResponseString());
			// getElementsByTagName returns every element named Image at any depth, in document
			// order, not only the root's direct children.
			NodeList nodeList = doc.getElementsByTagName("Image");

			Sticker_Photo photo;
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element element = (Element) node;
				photo=new Sticker_Photo();
				if (parser.getValue(element, "Message").contains("Error"))
					return photoList;
				// SubCatImageId is the record's own id, while ImageId holds the subcategory id, so
				// every record on a page shares the same ImageId.
				photo.setId(parser.getValue(element, "SubCatImageId"));
				photo.setImageId(parser.getValue(element, "SubCatId"));
				photo.setImageName(parser.getValue(element, "SubCatImage"));
					// Unlike getPhotos, every record here gets a thumbnail, whatever the page
					// number.
					photo.setImageThumbnail(parser.getValue(element, "SubThumbnail"));
				
				
				photoList.add(photo);

			
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return photoList;
	}
	
	/**
	 * Fetches all images of a subcategory in one request with no paging parameters, and also reads
	 * a mask image and coordinates for each record.
	 */
	public static ArrayList<Sticker_Photo> getPhotos_carricature(String cat_id, int pno, int subcat_id)
	{
		ArrayList<Sticker_Photo> photoList=new ArrayList<Sticker_Photo>();
		ServerResponse response=new ServerResponse();
		HttpResponse httpResponse = null;
		HttpClient client = new DefaultHttpClient();
		Log.i("currentPage", "" +pno);
		
		// pno is logged above but not sent; this URL depends only on subcat_id.
		String url = "http://media.example/FacelookChanger/api/xml_getsubcategoryimages.aspx?subcid="+subcat_id;
		
		HttpGet httpGet = new HttpGet(url);

		try {
			// Execute the request
			httpResponse = client.execute(httpGet);

			response.setSuccess(false);
			response.setErrorMessage(null);
			response.setResponseString(null);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("serverapi", statusCode + "");
			String responseString = "";
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				responseString = EntityUtils.toString(entity);
				Log.d("serverapi", "Response: " + responseString);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					response.setSuccess(true);
					response.setResponseString(responseString);
				} else {
					response.setErrorMessage(responseString);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		try {
			if (response.getResponseString() == null)
				return photoList;

			XMLPARSE_NEW parser = new XMLPARSE_NEW();

			Document doc = parser.getDomElement(response.getResponseString());
			NodeList nodeList = doc.getElementsByTagName("Image");

			Sticker_Photo photo;
			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element element = (Element) node;
				photo=new Sticker_Photo();
				if (parser.getValue(element, "Message").contains("Error"))
					return photoList;
				photo.setId(parser.getValue(element, "SubCatImageId"));
				photo.setImageId(parser.getValue(element, "SubCatId"));
				photo.setImageName(parser.getValue(element, "SubCatImage"));
					photo.setImageThumbnail(parser.getValue(element, "SubThumbnail"));
				Log.d("abcd",""+parser.getValue(element, "SubMaskImage"));
				// The mask value is logged under the tag "abcd" and then stored; both lines call
				// getValue separately on the same element.
				photo.setImageMask(parser.getValue(element, "SubMaskImage"));
				// The Coordinates text goes into _color, the field the other methods use for RGB
				// values, so readers of _color must know which fetcher filled it.
				photo._color = parser.getValue(element, "Coordinates");
				
				photoList.add(photo);

			
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns the records parsed before any error, or an empty list when the request failed.
		return photoList;
	}
	
}
