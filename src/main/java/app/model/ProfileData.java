package app.model;

import java.util.Date;

/**
 * A user. A new one is the logged-out user (gid "") whose
 * ad-free date lies in the past.
 */
public class ProfileData {

    public String gid = "";
    public String name = "";
    public String email = "";
    public String password = "";
    public String avatar = "";
    public String token = "";
    public boolean verified;
    public boolean subscribed;
    public int booksFavs;
    public int booksLikes;
    public int booksComments;
    /**
     * Epoch 0, so a new user's ad-free date has always passed and ads may show.
     */
    public Date adFreeUntil = new Date(0);
}
