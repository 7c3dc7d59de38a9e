/*
 * Serializable holder for one comment: numeric ids plus author and content strings, each reachable
 * only through its own get and set pair, with no logic linking one field to another.
 */
package com.mobile.cloudcubic.event.entity;

import java.io.Serializable;

public class CommentModel implements Serializable{
    private int id;
    private  int  commentObjId;
    /**
     * realname and realName are two distinct fields with separate accessors (getrealname and
     * getrealName), so setting one leaves the other unchanged.
     */
    private  String  realname;
    private  String   avatars;
    private  String   realName;
    private  String   nickName;
    /**
     * showName, nickName and the two real-name fields are stored independently, and nothing here
     * picks one of them for display.
     */
    private  String   showName;
    private  String   commentContent;
    private  String   mobile;
    private  String   createTime;
    /**
     * commentId is a third id field beside id and commentObjId; each has its own accessors and
     * none is derived from another.
     */
    private  int     commentId;

    public  int  getcommentId(){
        return commentId;

    }

    public  void  setcommentId(int  commentId){
        this.commentId = commentId;

    }

    public int getid() {
        return id;
    }
    public void setid(int id) {
        this.id = id;
    }

    public String getcommentContent() {
        return commentContent;
    }
    public void setcommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getcommentObjId() {
        return commentObjId;
    }

    public void setcommentObjId(int commentObjId) {
        this.commentObjId = commentObjId;
    }

    public String getavatars() {
        return avatars;
    }
    public void setavatars(String avatars) {
        this.avatars = avatars;
    }

    public String getmobile() {
        return mobile;
    }
    public void setmobile(String mobile) {
        this.mobile = mobile;
    }

    public String getrealname() {
        return realname;
    }
    public void setrealname(String realname) {
        this.realname = realname;
    }

    public String getcreateTime() {
        return createTime;
    }
    public void setcreateTime(String createTime) {
        this.createTime = createTime;
    };

    public String getrealName() {
        return realName;
    }
    public void setrealName(String realName) {
        this.realName = realName;
    };
    public void setshowName(String showName){
        this.showName = showName;

    }

    public  String getshowName(){
        return showName;
    }

    public void setnickName(String nickName){
        this.nickName = nickName;

    }

    public  String getnickName(){
        return nickName;
    }
}
