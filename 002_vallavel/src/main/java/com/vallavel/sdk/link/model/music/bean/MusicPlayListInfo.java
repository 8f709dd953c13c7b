/*
 * Reply bean for play-list queries: each entry has a sid and a playlist of PlaylistBean items, and
 * each item pairs a group string with its MusicSongInfo songs.
 */
package com.vallavel.sdk.link.model.music.bean;

import java.io.Serializable;
import java.util.List;

public class MusicPlayListInfo implements Serializable {

    private String sid;
    private List<PlaylistBean> playlist;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<PlaylistBean> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<PlaylistBean> playlist) {
        this.playlist = playlist;
    }

    /**
     * The nested bean also implements Serializable, because Java serialization of the outer object
     * needs every element it reaches to be serializable.
     */
    public static class PlaylistBean implements Serializable {

        private String group;
        private List<MusicSongInfo> songs;

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public List<MusicSongInfo> getSongs() {
            return songs;
        }

        public void setSongs(List<MusicSongInfo> songs) {
            this.songs = songs;
        }
    }
}
