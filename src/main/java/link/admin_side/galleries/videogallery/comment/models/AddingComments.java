/*
 * Carries one public list of video comment items and has no behaviour of its own.
 */
package link.admin_side.galleries.videogallery.comment.models;

import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

public class AddingComments {

    public List<VideoItem.CommentVideoItem> comments;

}
