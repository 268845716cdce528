/*
 * Carries one video's metadata in plain fields filled through setters, with only title, path and
 * duration readable back. VideoAdapter shows the title and duration as row text unchanged, so the
 * duration string must already be in display form.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.model;

/**
 * One row of the device's video media store; the player receives the list as JSON.
 */
public class VideoItem {
    /**
     * There is no constructor, so any field never set keeps its Java default: null for the strings
     * and 0 for the numbers.
     */
    private long id;
    private String title;
    /**
     * The one field here that locates the file; it is returned as given, with no check that the
     * file exists.
     */
    private String path;
    private String album;
    private String bucketId;
    private String bucketName;
    private String mimeType;
    private long dateAdded;
    private long dateModified;
    /** mm:ss. */
    private String duration;
    private String bigThumbPath;
    private String smallThumbPath;
    private long size;
    /**
     * Kept apart from width and height, and nothing in this class keeps the three in agreement.
     */
    private String resolution;
    private int width;
    private int height;
    private double latitude;
    private double longitude;

    /**
     * A null title reaches TextView.setText, which shows it as empty text.
     */
    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setBigThumbPath(String bigThumbPath) {
        this.bigThumbPath = bigThumbPath;
    }

    public void setSmallThumbPath(String smallThumbPath) {
        this.smallThumbPath = smallThumbPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
