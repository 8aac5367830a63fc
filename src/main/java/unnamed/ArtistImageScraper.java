package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.valnevel.musicplayer.R;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArtistImageScraper {


    /**
     * Returns thumbnail/full-size pairs. The list is empty when no image matches or an IOException
     * or URISyntaxException occurs, and null when the status code is not 200.
     */
    public static ArrayList<ImageLink> scrapeArtistImages(Context context, String artistName) {
        ArrayList<ImageLink> imageLinks = new ArrayList<>();

        try {

            // The artist name is encoded before insertion so that characters such as spaces,
            // slashes and question marks stay inside its path segment.
            String searchUrl = "http://www.last.fm/music/" + URLEncoder.encode(artistName, "UTF-8").replace("+", "%20") + "/+images?page=1";

            URL dirtyURL = new URL(searchUrl);

            //convert the url to a uri and back to a url to check that it is well formed
            URI uri = new URI(dirtyURL.toString());
            URL url = new URL(uri.toURL().toString());

            System.out.println("SEARCH URL: " + url);

            //connect with a timeout and a desktop user agent
            Connection connection = Jsoup.connect(url.toString()).timeout(10000).userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21");

            Document searchPage = connection.get();
            Connection.Response response = connection.response();

            //if correctly connected and response is good, search image links
            if (response.statusCode() == 200) {

                //find all images on the page
                Elements imageTags = searchPage.select("img");

                //links already added, to skip duplicates
                ArrayList<String> imageQuality = new ArrayList<String>();
                for (Element tag : imageTags) {
                    String link = tag.attr("src");

                    //if we found a link, add it to the list of images
                    if (link.contains("avatar") && !imageQuality.contains(link)) {
                        // The full-size link is the thumbnail link without "/avatar170s", e.g.
                        // ".../avatar170s/x.jpg" becomes ".../x.jpg".
                        String newLink = link.replace("/avatar170s", "");
                        imageLinks.add(new ImageLink(link, newLink));
                        imageQuality.add(link);
                    }

                }
            } else {
                System.out.println("RESPONSE STATUS CODE: " + response.statusCode());
                System.out.print("RESPONSE STATUS MESSAGE: " + response.statusMessage());

                //return null to indicate unsuccessfully downloading the list
                imageLinks = null;
                Toast.makeText(context, context.getResources().getString(R.string.ARTISTS_error_loading), Toast.LENGTH_SHORT).show();

            }

        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }

        return imageLinks;
    }


}
