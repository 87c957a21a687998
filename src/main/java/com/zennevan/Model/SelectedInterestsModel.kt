package com.zennevan.Model

/**
 * This class contains the user interest.
 */
data class SelectedInterestsModel(var user_interest_id: Int?,
                                  var user_id: Int?,
                                  var interest_id: Int?,
                                  var created_date: Long?)
