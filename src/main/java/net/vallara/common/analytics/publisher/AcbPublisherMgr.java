/*
 * Exposes the attribution entry points of the publisher package and the value type returned to
 * callers. initialize starts AppsFlyer tracking and then registers the conversion listener, and
 * loadPublisherData rebuilds a PublisherData from the conversion data stored in preferences.
 * broadcastResult is invoked from the conversion callback to notify the app that a result arrived.
 * PublisherData is filled only through its package-private setters by AppsFlyerPublisher, so code
 * outside the package can read it but not change it.
 */
package net.vallara.common.analytics.publisher;

import android.content.Context;
import android.content.Intent;

import net.vallara.common.permission.PermissionUtils;
import net.vallara.common.utils.AppContextHolder;

import org.json.JSONObject;

/**
 * The type Acb publisher mgr.
 */
public class AcbPublisherMgr {
    /**
     * Sends the AppsFlyer result broadcast to this app.
     */
    static void broadcastResult() {
        // setPackage limits delivery to this app's own receivers, and the permission from
        // PermissionUtils further requires receivers to hold it; any exception from sending is
        // swallowed so the conversion callback that calls this keeps running.
        Intent intent = new Intent("hs.app.appsflyer.result");
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        try {
            AppContextHolder.getContext().sendBroadcast(intent, PermissionUtils.getBroadcastPermission(AppContextHolder.getContext()));
        } catch (Exception e) {
        }
    }

    /**
     * Initialize.
     *
     * @param context the context
     */
    public static void initialize(Context context) {
        // Tracking starts before the listener is registered; both calls return at once without
        // effect when the AppsFlyer library is not on the class path.
        AppsFlyerPublisher.startTracking();
        AppsFlyerPublisher.initialize(context);
    }

    /**
     * Load publisher data publisher data.
     *
     * @param context the context
     * @return the publisher data
     */
    public static PublisherData loadPublisherData(Context context) {
        // Returns a default instance rather than null when no conversion data has been stored yet.
        return AppsFlyerPublisher.loadPublisherData(context);
    }

    /**
     * The type Publisher data.
     */
    public static class PublisherData {
        /**
         * The enum Install mode.
         */
        public enum InstallMode {
            /**
             * Unknown install mode.
             */
            UNKNOWN,
            /**
             * Organic install mode.
             */
            ORGANIC,
            /**
             * Non organic install mode.
             */
            NON_ORGANIC;

            /**
             * Gives the plain constant name, e.g. NON_ORGANIC; unlike Gender, UNKNOWN is not
             * mapped to an empty string.
             */
            @Override
            public String toString() {
                return super.toString();
            }
        }

        /**
         * The enum Gender.
         */
        public enum Gender {
            /**
             * Unknown gender.
             */
            UNKNOWN,
            /**
             * Male gender.
             */
            MALE,
            /**
             * Female gender.
             */
            FEMALE;

            @Override
            public String toString() {
                // UNKNOWN renders as an empty string so it can be placed directly into reports;
                // MALE and FEMALE render as their constant names.
                if (this == UNKNOWN) {
                    return "";
                }

                return super.toString();
            }
        }

        /**
         * These defaults apply when no stored conversion data exists: the install counts as
         * ORGANIC and text fields are empty, while salePoint stays null until loadPublisherData
         * sets it.
         */
        private InstallMode installMode = InstallMode.ORGANIC;
        private String mediaSource = "";
        private String campaignId = "";
        private String campaign = "";
        private String agency = "";
        private Gender gender = Gender.UNKNOWN;
        private String age = "";
        private String adSet = "";
        private String adSetId = "";
        private String adId = "";
        private String adGroup = "";
        private String adGroupId = "";
        private boolean paid = false;
        private boolean facebook = false;
        /**
         * True for an instance built only by the constructor; loadPublisherData sets it to false
         * once stored JSON has been applied, so true means no stored conversion data was found.
         */
        private boolean initialized;
        /**
         * The full parsed JSON behind the other fields; null on a default instance.
         */
        private JSONObject rawData;
        private String channel = "";
        private String salePoint;
        private boolean search;

        /**
         * Instantiates a new Publisher data.
         */
        public PublisherData() {
            setInitialized(true);
        }

        void setCampaign(String campaign) {
            this.campaign = campaign;
        }

        void setGender(Gender gender) {
            this.gender = gender;
        }

        void setInstallMode(InstallMode installMode) {
            this.installMode = installMode;
        }

        void setRawData(JSONObject rawData) {
            this.rawData = rawData;
        }

        void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        /**
         * Gets search.
         *
         * @return the search
         */
        public boolean getSearch() {
            // True only when af_channel was search or uac_search, ignoring case.
            return search;
        }

        /**
         * Gets install mode.
         *
         * @return the install mode
         */
        public InstallMode getInstallMode() {
            return installMode;
        }

        void setCampaignId(String campaignId) {
            this.campaignId = campaignId;
        }

        void setSearch(boolean search) {
            this.search = search;
        }

        /**
         * Gets media source.
         *
         * @return the media source
         */
        public String getMediaSource() {
            return mediaSource;
        }

        /**
         * Gets age.
         *
         * @return the age
         */
        public String getAge() {
            return age;
        }

        /**
         * Gets gender.
         *
         * @return the gender
         */
        public Gender getGender() {
            return gender;
        }

        /**
         * Gets sale point.
         *
         * @return the sale point
         */
        public String getSalePoint() {
            return salePoint;
        }

        void setAdSet(String adSet) {
            this.adSet = adSet;
        }

        void setPaid(boolean paid) {
            this.paid = paid;
        }

        void setAdSetId(String adSetId) {
            this.adSetId = adSetId;
        }

        void setFacebook(boolean facebook) {
            this.facebook = facebook;
        }

        void setAdId(String adId) {
            this.adId = adId;
        }

        void setAgency(String agency) {
            this.agency = agency;
        }

        void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }

        void setAge(String age) {
            this.age = age;
        }

        void setSalePoint(String salePoint) {
            this.salePoint = salePoint;
        }

        void setAdGroup(String adGroup) {
            this.adGroup = adGroup;
        }

        void setAdGroupId(String adGroupId) {
            this.adGroupId = adGroupId;
        }

        void setChannel(String channel) {
            this.channel = channel;
        }

    }

}
