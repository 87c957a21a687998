/*
 * Holds one comment with its sender's profile and counters; only user_id, username and comment are
 * required and nullable, the rest default.
 */
package com.zennevan.Model

data  class CommentModel(var user_id : Int?, var username: String?,var comment: String?,var thumb_profile_picture : String = ""
                         ,var gender : String = "",var no_of_broadcasters : Int = 0 ,var no_of_likes : String = "" ,var no_of_viewers : String = "",
                         var no_of_coins : String = "",var is_entrance_effect_available : Int = 0 , var entrance_effect_id : Int = 0,
                         var entrance_effect_name : String = "")
