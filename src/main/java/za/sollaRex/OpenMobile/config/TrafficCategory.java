/*
 * Five traffic categories: NONE, plus email, web browsing, voice and video.
 */
package za.sollaRex.OpenMobile.config;

public enum TrafficCategory
{
    NONE,
    EMAIL,
    WEBBROWSING,
    VOICE,
    VIDEO;
}
