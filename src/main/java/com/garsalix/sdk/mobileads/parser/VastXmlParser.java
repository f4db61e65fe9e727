/*
 * Builds a Vast object tree from VAST XML with an XmlPullParser loop that forwards start tags,
 * text and end tags to three handlers. onStartTag pushes the tag name on tagStack and creates a
 * fresh model object in the field for that element. onText stores the text of leaf elements into
 * the object for the tag on top of the stack. onEndTag attaches the finished object to the parent
 * held in its field and pops the stack. Because parents are reached through fields rather than the
 * stack, each object is linked only when its own end tag arrives, and unrecognized tags are pushed
 * and popped but otherwise ignored.
 */
package com.garsalix.sdk.mobileads.parser;

import android.util.Xml;

import com.garsalix.sdk.mobileads.model.vast.AdParameters;
import com.garsalix.sdk.mobileads.model.vast.AdSystem;
import com.garsalix.sdk.mobileads.model.vast.AdTitle;
import com.garsalix.sdk.mobileads.model.vast.VastAdError;
import com.garsalix.sdk.mobileads.model.vast.ClickThrough;
import com.garsalix.sdk.mobileads.model.vast.ClickTracking;
import com.garsalix.sdk.mobileads.model.vast.Companion;
import com.garsalix.sdk.mobileads.model.vast.CompanionAds;
import com.garsalix.sdk.mobileads.model.vast.Creative;
import com.garsalix.sdk.mobileads.model.vast.Creatives;
import com.garsalix.sdk.mobileads.model.vast.Description;
import com.garsalix.sdk.mobileads.model.vast.Duration;
import com.garsalix.sdk.mobileads.model.vast.HtmlResource;
import com.garsalix.sdk.mobileads.model.vast.Impression;
import com.garsalix.sdk.mobileads.model.vast.InLine;
import com.garsalix.sdk.mobileads.model.vast.Linear;
import com.garsalix.sdk.mobileads.model.vast.MediaFile;
import com.garsalix.sdk.mobileads.model.vast.MediaFiles;
import com.garsalix.sdk.mobileads.model.vast.Tracking;
import com.garsalix.sdk.mobileads.model.vast.TrackingEvents;
import com.garsalix.sdk.mobileads.model.vast.Vast;
import com.garsalix.sdk.mobileads.model.vast.VastAdEntry;
import com.garsalix.sdk.mobileads.model.vast.VastAdTagUri;
import com.garsalix.sdk.mobileads.model.vast.VideoClicks;
import com.garsalix.sdk.mobileads.model.vast.Wrapper;
import com.garsalix.sdk.mobileads.util.AdLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastXmlParser {
    /**
     * Each field holds the object of the most recently opened element of that kind. It is replaced
     * at the next start tag of the same name and is not cleared after being attached, so values
     * carry over between parses on one instance.
     */
    private VastAdError adError;
    private AdSystem adSystem;
    private AdTitle adTitle;
    private Companion companion;
    private CompanionAds companionAds;
    private Creative creative;
    private Creatives creatives;
    private Description description;
    private HtmlResource htmlResource;
    private Impression impression;
    private Linear linear;
    private MediaFile mediaFile;
    private MediaFiles mediaFiles;
    private Tracking tracking;
    private TrackingEvents trackingEvents;
    private VastAdTagUri vastAdTagUri;
    private Wrapper wrapper;
    private VastAdEntry ad;
    private Vast vast;
    private AdParameters adParameters;
    private InLine inLine;
    private Duration duration;
    private ClickThrough clickThrough;
    private ClickTracking clickTracking;
    /**
     * Names of the currently open elements, innermost on top. onText relies on the top entry to
     * route text, and onEndTag relies on the entry below it to place TrackingEvents.
     */
    private Stack<String> tagStack;
    private VideoClicks videoClicks;

    public Vast parseString(String xml) throws IOException, XmlPullParserException {
        return parseStream(new ByteArrayInputStream(xml.getBytes()));
    }

    public Vast parseStream(InputStream inputStream) throws IOException, XmlPullParserException {
        // A new stack is made on each call, so a previous parse that threw mid-document leaves no
        // open tags behind; the model fields are not reset here.
        this.tagStack = new Stack();
        AdLog.debug(getClass().getSimpleName(), "parse");
        XmlPullParser p = Xml.newPullParser();
        p.setInput(inputStream, "utf-8");
        // The first event is START_DOCUMENT. The loop dispatches it and every later event until
        // END_DOCUMENT, which is handled once after the loop.
        int eventType = p.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    onStartDocument(p);
                    break;
                case XmlPullParser.START_TAG:
                    onStartTag(p);
                    break;
                case XmlPullParser.END_TAG:
                    onEndTag(p);
                    break;
                case XmlPullParser.TEXT:
                    onText(p);
                    break;
                default:
                    break;
            }
            // next() reports CDATA sections as TEXT and merges consecutive text, so a URL wrapped
            // in CDATA reaches onText as one string.
            eventType = p.next();
        }
        onEndDocument(p);
        // Returns null if the document had no VAST element and no earlier parse on this instance
        // set one.
        return this.vast;
    }

    private void onStartTag(XmlPullParser p) {
        String currentTag = p.getName();
        // Pushed before any branch, so every element, known or not, is balanced by the pop at the
        // end of onEndTag.
        this.tagStack.push(currentTag);
        AdLog.debug(getClass().getSimpleName(), String.format("onStartTag:%s", currentTag));
        // The VAST start creates the ads list that each Ad end tag appends to.
        if ("VAST".equals(currentTag)) {
            this.vast = new Vast();
            this.vast.ads = new ArrayList();
        } else if ("Ad".equals(currentTag)) {
            this.ad = new VastAdEntry();
            this.inLine = null;
            this.wrapper = null;
        } else if ("InLine".equals(currentTag)) {
            this.inLine = new InLine();
            // InLine and Wrapper both start with an empty impressions list, so Impression end tags
            // can append to whichever one is set.
            this.inLine.impressions = new ArrayList();
        } else if ("Wrapper".equals(currentTag)) {
            this.wrapper = new Wrapper();
            this.wrapper.impressions = new ArrayList();
        } else if ("AdSystem".equals(currentTag)) {
            this.adSystem = new AdSystem();
        } else if ("AdTitle".equals(currentTag)) {
            this.adTitle = new AdTitle();
        } else if ("VASTAdTagURI".equals(currentTag)) {
            this.vastAdTagUri = new VastAdTagUri();
        } else if ("Impression".equals(currentTag)) {
            this.impression = new Impression();
        } else if ("Description".equals(currentTag)) {
            this.description = new Description();
        } else if ("AdError".equals(currentTag)) {
            this.adError = new VastAdError();
        } else if ("Creatives".equals(currentTag)) {
            this.creatives = new Creatives();
            this.creatives.creativeList = new ArrayList();
        } else if ("Creative".equals(currentTag)) {
            this.creative = new Creative();
        } else if ("Linear".equals(currentTag)) {
            this.linear = new Linear();
        } else if ("Duration".equals(currentTag)) {
            this.duration = new Duration();
        } else if ("AdParameters".equals(currentTag)) {
            this.adParameters = new AdParameters();
        } else if ("TrackingEvents".equals(currentTag)) {
            this.trackingEvents = new TrackingEvents();
            this.trackingEvents.trackingList = new ArrayList();
        } else if ("Tracking".equals(currentTag)) {
            this.tracking = new Tracking();
            // The event attribute can only be read while the parser sits on the start tag, so it
            // is captured here; a missing attribute gives null.
            this.tracking.event = p.getAttributeValue(null, "event");
        } else if ("VideoClicks".equals(currentTag)) {
            this.videoClicks = new VideoClicks();
            this.videoClicks.clickTrackingList = new ArrayList();
        } else if ("ClickThrough".equals(currentTag)) {
            this.clickThrough = new ClickThrough();
        } else if ("ClickTracking".equals(currentTag)) {
            this.clickTracking = new ClickTracking();
        } else if ("MediaFiles".equals(currentTag)) {
            this.mediaFiles = new MediaFiles();
            this.mediaFiles.mediaFileList = new ArrayList();
        } else if ("MediaFile".equals(currentTag)) {
            this.mediaFile = new MediaFile();
            // height and width must be present: a missing or non-numeric value throws
            // NumberFormatException, which parseAdResponse turns into ERROR_PARSE_VIDEOAD_ERROR.
            this.mediaFile.height = Integer.parseInt(p.getAttributeValue(null, "height"));
            this.mediaFile.width = Integer.parseInt(p.getAttributeValue(null, "width"));
            this.mediaFile.type = p.getAttributeValue(null, "type");
        } else if ("CompanionAds".equals(currentTag)) {
            this.companionAds = new CompanionAds();
        } else if ("Companion".equals(currentTag)) {
            this.companion = new Companion();
        } else if ("HTMLResource".equals(currentTag)) {
            this.htmlResource = new HtmlResource();
        }
    }

    private void onEndTag(XmlPullParser p) {
        // Each branch links the object built for this element into its parent field. For example,
        // at the Duration end tag the Duration goes into the current linear, which is itself
        // linked to its creative only at the Linear end tag.
        String currentTag = p.getName();
        AdLog.debug(getClass().getSimpleName(), String.format("onEndTag:%s", currentTag));
        if ("Ad".equals(currentTag)) {
            // An Ad joins the list only at its end tag, by which point its InLine or Wrapper has
            // already been attached.
            this.vast.ads.add(this.ad);
        } else if ("InLine".equals(currentTag)) {
            this.ad.inLine = this.inLine;
        } else if ("Wrapper".equals(currentTag)) {
            this.ad.wrapper = this.wrapper;
        } else if ("AdSystem".equals(currentTag)) {
            // Both wrapper and inLine are checked; each Ad start clears them, so only the one of
            // this Ad is set.
            if (this.wrapper != null) {
                this.wrapper.adSystem = this.adSystem;
            }
            if (this.inLine != null) {
                this.inLine.adSystem = this.adSystem;
            }
        } else if ("AdTitle".equals(currentTag)) {
            if (this.wrapper != null) {
                this.wrapper.adTitle = this.adTitle;
            }
            if (this.inLine != null) {
                this.inLine.adTitle = this.adTitle;
            }
        } else if ("VASTAdTagURI".equals(currentTag)) {
            // Relies on a Wrapper being open, since VASTAdTagURI is expected only inside one.
            this.wrapper.vastAdTagUri = this.vastAdTagUri;
        } else if ("Description".equals(currentTag)) {
            if (this.wrapper != null) {
                this.wrapper.description = this.description;
            }
            if (this.inLine != null) {
                this.inLine.description = this.description;
            }
        } else if ("Impression".equals(currentTag)) {
            if (this.wrapper != null) {
                this.wrapper.impressions.add(this.impression);
            }
            if (this.inLine != null) {
                this.inLine.impressions.add(this.impression);
            }
        } else if ("AdError".equals(currentTag)) {
            if (this.wrapper != null) {
                this.wrapper.adError = this.adError;
            }
            if (this.inLine != null) {
                this.inLine.adError = this.adError;
            }
        } else if ("Creatives".equals(currentTag)) {
            if (this.wrapper != null) {
                this.wrapper.creatives = this.creatives;
            }
            if (this.inLine != null) {
                this.inLine.creatives = this.creatives;
            }
        } else if ("Creative".equals(currentTag)) {
            // Creatives are collected in document order, so index 0 is the first Creative, the one
            // VastAdParser reads.
            this.creatives.creativeList.add(this.creative);
        } else if ("Linear".equals(currentTag)) {
            this.creative.linear = this.linear;
        } else if ("Duration".equals(currentTag)) {
            this.linear.duration = this.duration;
        } else if ("AdParameters".equals(currentTag)) {
            this.linear.adParameters = this.adParameters;
        } else if ("TrackingEvents".equals(currentTag)) {
            // Only a Linear's own events are kept; companion and non-linear events are not linear.
            if ("Linear".equals(this.tagStack.get(this.tagStack.size() - 2))) {
                this.linear.trackingEvents = this.trackingEvents;
            }
        } else if ("Tracking".equals(currentTag)) {
            // Tracking elements go into the latest TrackingEvents even when that list ends up
            // unattached.
            this.trackingEvents.trackingList.add(this.tracking);
        } else if ("VideoClicks".equals(currentTag)) {
            this.linear.videoClicks = this.videoClicks;
        } else if ("ClickThrough".equals(currentTag)) {
            this.videoClicks.clickThrough = this.clickThrough;
        } else if ("ClickTracking".equals(currentTag)) {
            this.videoClicks.clickTrackingList.add(this.clickTracking);
        } else if ("MediaFiles".equals(currentTag)) {
            this.linear.mediaFiles = this.mediaFiles;
        } else if ("MediaFile".equals(currentTag)) {
            this.mediaFiles.mediaFileList.add(this.mediaFile);
        } else if ("CompanionAds".equals(currentTag)) {
            this.creative.companionAds = this.companionAds;
        } else if ("Companion".equals(currentTag)) {
            // Only one Companion is kept per CompanionAds; a later Companion replaces the earlier
            // one.
            this.companionAds.companion = this.companion;
        } else if ("HTMLResource".equals(currentTag)) {
            this.companion.htmlResource = this.htmlResource;
        }
        // Popping last keeps the closing tag on the stack during the TrackingEvents check above,
        // which reads the entry just below the top.
        this.tagStack.pop();
    }

    private void onStartDocument(XmlPullParser p) {
        AdLog.debug(getClass().getSimpleName(), "onStartDocument");
    }

    private void onEndDocument(XmlPullParser p) {
        AdLog.debug(getClass().getSimpleName(), "onEndDocument");
    }

    private void onText(XmlPullParser p) {
        // Text is routed by the innermost open element. Whitespace between tags arrives while a
        // container such as InLine or Linear is on top, and is dropped.
        String currentTag = this.tagStack.peek();
        AdLog.debug(VastXmlParser.class.getSimpleName(), String.format("onTextReaded:%s,currentTag:%s", p.getText(), currentTag));
        // The negated checks only skip container tags. Text is stored for the leaf tags AdSystem,
        // AdTitle, VASTAdTagURI, Description, Impression, Duration, AdParameters, Tracking,
        // ClickThrough, ClickTracking, MediaFile and HTMLResource, and ignored for any other tag.
        if (!("Ad".equals(currentTag) || "InLine".equals(currentTag) || "Wrapper".equals(currentTag))) {
            if ("AdSystem".equals(currentTag)) {
                // Each leaf overwrites its value with the raw text. Surrounding line breaks and
                // spaces, common around URLs, are kept here and trimmed later by
                // VastAdParser.normalizeUrl.
                this.adSystem.value = p.getText();
            } else if ("AdTitle".equals(currentTag)) {
                this.adTitle.value = p.getText();
            } else if ("VASTAdTagURI".equals(currentTag)) {
                this.vastAdTagUri.value = p.getText();
            } else if ("Description".equals(currentTag)) {
                this.description.value = p.getText();
            } else if ("Impression".equals(currentTag)) {
                this.impression.url = p.getText();
            } else if (!("AdError".equals(currentTag) || "Creatives".equals(currentTag) || "Creative".equals(currentTag) || "Linear".equals(currentTag))) {
                if ("Duration".equals(currentTag)) {
                    this.duration.value = p.getText();
                } else if ("AdParameters".equals(currentTag)) {
                    this.adParameters.value = p.getText();
                } else if (!"TrackingEvents".equals(currentTag)) {
                    if ("Tracking".equals(currentTag)) {
                        this.tracking.url = p.getText();
                    } else if (!"VideoClicks".equals(currentTag)) {
                        if ("ClickThrough".equals(currentTag)) {
                            this.clickThrough.url = p.getText();
                        } else if ("ClickTracking".equals(currentTag)) {
                            this.clickTracking.url = p.getText();
                        } else if (!"MediaFiles".equals(currentTag)) {
                            if ("MediaFile".equals(currentTag)) {
                                this.mediaFile.url = p.getText();
                            } else if (!("CompanionAds".equals(currentTag) || "Companion".equals(currentTag))) {
                                if ("HTMLResource".equals(currentTag)) {
                                    this.htmlResource.value = p.getText();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
