package com.galvotor;

/**
 * A placement's ad controller, as PullRequestController keeps one per placement id.
 */
public interface IPkxController {
    void clearCache();

    void destroy();

    void fill();

    void load();

    void setPriority(String[] priorities);
}
