/*
 * Mutable holder for an account's name, nickname and last login time, all starting as null or 0
 * until set; the unit of lastLoginTime is whatever the caller stores.
 */
package unnamed;

public class AccountInfo {
    private String name;
    private long lastLoginTime;
    private String nickname;

    public String getName() {
        return name;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
