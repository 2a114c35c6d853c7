/*
 * Stand-in for the unavailable calendar service client library: the user a
 * calendar is opened for.
 */
package sunw.jdt.cal.csa;

import java.io.Serializable;

public class AuthUser implements Serializable {

    private String userId;
    private int uid = -1;
    private String enigmaId;

    public AuthUser(String userId) {
        this.userId = userId;
    }

    public AuthUser(String userId, int uid) {
        this.userId = userId;
        this.uid = uid;
    }

    public AuthUser(String userId, String enigmaId) {
        this.userId = userId;
        this.enigmaId = enigmaId;
    }
}
