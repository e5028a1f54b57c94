package com.drabelix.sesame.bean

/**
 * Every field starts at zero or an empty string. Only accessory, comment and Comment.lab_name are
 * nullable, so those need a null check before use.
 */
class VedioData{
    var buy:Int= 0//是否购买
    var id = 0;
    var title = ""
    var subject_id = ""//学科id
    var price="";//价格
    var read_num="";//浏览量
    var static = "";//收藏数量
    var user_id = ""//发布人id
    var user_name = ""//发布人昵称
    var user_img = ""//发布人头像
    var video_num = "";//视频数量
    var time :Long= 0//日期
    var status = "";//状态
    var pic = "";//图片
    var path = "";//视频地址
    var des = "";//描述
    var xin= 0f
    var pay_num = "";//支付人数
    var sub_name = "";//科目名称
    var accessory:MutableList<Accessory>? = mutableListOf();//配件
    var comment:MutableList<Comment>? = mutableListOf();//视频评论
    var order_status = "";//是否有定单
    var order_id = "";//定单号
    var token = "";
    var video="";

    class  Comment{
        var ask_id=0//父评论id
        var com_time:Long= 0//评论时间
        var id = 0;
        var lab_name:MutableList<LabelData>?=null//标签列表
        var user_img = ""//用户头像
        var user_name = ""//用户昵称
        var lab_id = ""//标签id
        var com_con = ""//评论内容
    }

    class  Accessory{
        var buy = 0//是否购买
        var id = 0;
        var url = ""//配件视频地址
        var name = ""//配件名称
        var image = ""//图标
        var price = ""//价格
    }
}
