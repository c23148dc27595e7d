// Stand-in for the app's backend server, which can't be had here: the feed's records.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The feed as the app sends it (PublishCommunityParams and its requestbean classes), as the store
 * keeps it (Post) and as the app reads it (CircleResultBean, CircleBean, CircleContentDetail...).
 */
final class FeedModel {
    private FeedModel() {}

    /** show_type, the range chosen in PublishCircleRangeActivity. */
    static final int RANGE_CIRCLE = 0;   // 校圈可见: everyone's circle feeds
    static final int RANGE_FRIENDS = 1;  // 好友可见: the author and users who follow each other with them
    static final int RANGE_HOME = 2;     // 主页可见: only on the author's home page
    static final int RANGE_SELF = 3;     // 自己可见: only the author

    /** Attachment types (PublishMediaModel.type). */
    static final int MEDIA_PICTURE = 1;
    static final int MEDIA_VIDEO = 2;

    /** PublishCommunityParams, the body of POST /api/v1/feed/create/. */
    static final class PublishParams {
        String feed_from;
        int feed_type;
        String video_file_id;
        GeoInfo geoinfo;
        String content;
        ContentDetail content_detail;
        boolean is_private;
        long tag_id;
        int show_type;
    }

    /** GeoInfo, sent as geoinfo and read back as geo_info. */
    static final class GeoInfo {
        String province;
        String poi;
        String area;
        String address;
        String elat;
        String city;
        String elng;
    }

    /** PublishContentModel / CircleContentDetail. */
    static final class ContentDetail {
        List<Attachment> attachments = new ArrayList<>();
    }

    /** PublishMediaModel / CircleContentDetailListBean: type 1 picture, 2 video. */
    static final class Attachment {
        int type;
        Media data;
    }

    /** MediaInfoModel / Data; cover and fileName are never null (the app's Data declares them non-null). */
    static final class Media {
        String url;
        int h;
        int duration;
        String cover = "";
        int w;
        String fileName = "";
    }

    /** TagBean, a topic; member_num is filled in as it is read (the users who posted in it). */
    static final class Tag {
        long id;
        long user_id;
        String tag_name;
        long member_num;
        String desc = "";
        String url = "";
        String plate = "";
        long school_id;
        int acl_type;
        int is_delete;
        String extra = "";
        String create_at;
        String update_at;
    }

    /** A post as the store keeps it. */
    static final class Post {
        long feedId;
        String authorId;
        String feedFrom;
        int feedType;
        String videoFileId;
        GeoInfo geo;
        String content;
        List<Attachment> attachments = new ArrayList<>();
        /** Anonymous (吐槽/表白 with the private switch on): others see the author's private_uid. */
        boolean isPrivate;
        long tagId;
        int showType;
        long createdAt;
        long updatedAt;
        /** user_ids that like the post. */
        Set<String> likedBy = new LinkedHashSet<>();
        int commentsCount;
    }

    /** CircleBean, one post as a viewer sees it. */
    static final class CircleBean {
        long feed_id;
        Model.Account user_info;
        Object tag_info;
        String feed_from;
        int feed_type;
        GeoInfo geo_info;
        ContentDetail content_detail;
        String content;
        int acl_type;
        int show_type;
        boolean is_private;
        String publish_time;
        String updated_at;
        int likes_count;
        int comments_count;
        boolean has_liked;
        String content_type;
        String share_url;
        boolean expanded;
    }

    /** CircleResultBean: one page, newest first; score is the cursor for the next page. */
    static final class CircleResult {
        final boolean has_next_page;
        final List<CircleBean> results;
        final String score;
        final List<Object> hot_tags;

        CircleResult(boolean has_next_page, List<CircleBean> results, String score, List<Object> hot_tags) {
            this.has_next_page = has_next_page;
            this.results = results;
            this.score = score;
            this.hot_tags = hot_tags;
        }
    }
}
