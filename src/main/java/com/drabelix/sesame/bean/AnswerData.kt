/*
 * Serializable holder for an answer order record; every field is a constructor property with no
 * default, so callers must supply all twenty-one values, including a non-null list of image
 * strings.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class AnswerData (var id: Int,var order_title: String,var order_time: String,
                  var sub_name: String,var tea_price: String,var ans_time: String,
                  var order_valid: Long,var status: Int,var end_time: String,
                  var order_des: String,var order_img: List<String>, var coll: String, var appeal: Int,
                  var user_name: String,var ans_price: String, var ans_res: String, var chat_time: String,
                  var ask_id: String, var type: Int, var grade_name: String, var video: String
):Serializable
