/*
 * Holds one user's profile picture paths, role, id, username and gender, plus a mutable isSelected
 * flag (default false) for marking the user as chosen.
 */
package com.zennevan.Model

data class SendGiftUserListModel(val profile_picture: String,
                                 val role: Int,
                                 val thumb_profile_picture: String,
                                 val user_id: Int,
                                 val username: String,
                                 val gender: Int = 0,
                                 var isSelected: Boolean = false)
