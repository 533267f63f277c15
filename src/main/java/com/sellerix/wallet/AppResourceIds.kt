package com.sellerix.wallet

/** View ids by name, equal to the R.id values of the same names. */
object AppResourceIds {
    object ViewIds {
        val area = R.id.area
        val back = R.id.back
        val btn_create = R.id.btn_create
        val content = R.id.content
        val dialog_content = R.id.dialog_content
        val dialog_time = R.id.dialog_time
        val dialog_version = R.id.dialog_version
        val forget = R.id.forget
        val front = R.id.front
        val imgBack = R.id.imgBack
        val importBtc = R.id.importBtc
        val input = R.id.input
        val linArea = R.id.linArea
        val lin_area = R.id.lin_area
        val login = R.id.login
        val mRecyclerView = R.id.mRecyclerView
        val mSegmentedGroup = R.id.mSegmentedGroup
        val next = R.id.next
        val nickname = R.id.nickname
        val ok = R.id.ok
        val output = R.id.output
        val passphraseInputView = R.id.passphraseInputView
        val password = R.id.password
        val passwordView = R.id.passwordView
        val phone = R.id.phone
        val radioButtonOne = R.id.radioButtonOne
        val recycleView = R.id.recycleView
        val recyclerView = R.id.recyclerView
        val recycleview = R.id.recycleview
        val refreshLayout = R.id.refreshLayout
        val regist = R.id.regist
        val repassword = R.id.repassword
        val roundBar = R.id.roundBar
        val submit = R.id.submit
        val tip = R.id.tip
        val titleName = R.id.titleName
        val tvSend = R.id.tvSend
        val tvTip = R.id.tvTip
        val tvTitle = R.id.tvTitle
        val update_late = R.id.update_late
        val version = R.id.version
    }

    object Id {
        val address = R.id.address
        val icon = R.id.icon
        val name = R.id.name
        val time = R.id.time
        val to = R.id.to
        val type = R.id.type
    }
}
