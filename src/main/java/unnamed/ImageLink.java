package unnamed;

/**
 * Simple class containing references to an image on Last.fm - the full size url and thumbnail url.
 *
 */
public class ImageLink {
    String imageUrl;
    String fullUrl;

    public ImageLink(String thumbURL, String fullURL) {
        // The constructor takes the thumbnail first and the full-size URL second.
        this.fullUrl = fullURL;
        this.imageUrl = thumbURL;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

}
