/*
 * Passes the given resources to e_2.e and keeps no reference to them.
 */
package dignity.video.tiptop.videoplayer.videoapp.Utils.ModVideo;

import android.content.res.Resources;

import d.c.b.b.m1.e_2;

public class ResourcesHolder implements ResourceProvider {

    public ResourcesHolder(Resources resources) {
        e_2.e(resources);
    }
}
