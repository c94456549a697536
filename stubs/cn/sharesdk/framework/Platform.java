// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: the platform a share went to.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
