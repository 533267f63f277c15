/*
 * Signs a user in with a phone number and password through LoginPresenter2, acting as its
 * LoginView2. The area row opens AreaActivity for a result, and onActivityResult stores the chosen
 * country name and prefix in country and preCode. submitLogin joins preCode to the typed number
 * and sends that as the telephone. After a successful showLogin, the number, the prefix and the
 * AES-encrypted password are saved to Config and the activity closes. Views come from a per-id
 * cache that is cleared in onDestroyView.
 */
package com.sellerix.wallet.fragment

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sellerix.wallet.R
import com.sellerix.wallet.activity.common.AreaActivity
import com.sellerix.wallet.activity.common.ForgetPwdActivity
import com.sellerix.wallet.activity.common.RegisterActivity
import com.sellerix.wallet.app.BasePresenter
import com.sellerix.wallet.app.MvpFragment
import com.sellerix.wallet.model.event.FragmentEvent
import com.sellerix.wallet.model.entry.LoginModel
import com.sellerix.wallet.model.entry.User
import com.sellerix.wallet.presenter.LoginPresenter2
import com.sellerix.wallet.util.AESUtil
import com.sellerix.wallet.util.Config
import com.sellerix.wallet.util.LogUtils
import com.sellerix.wallet.util.TimerUtil
import com.sellerix.wallet.util.Util
import com.sellerix.wallet.view.LoginView2
import org.greenrobot.eventbus.EventBus

/**
 *@description 手机号登录
 */
class PhoneFragment : MvpFragment(), View.OnClickListener, LoginView2 {
  /**
   * Created when the fragment object is constructed. createPresenter returns a different
   * LoginPresenter2 instance.
   */
  private var presenter: LoginPresenter2 = newPresenter()

  override fun createPresenter(): BasePresenter<*> {
    return newPresenter()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_phone, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    initViews()
  }

  /**
   * Runs from onViewCreated because findViewById needs the root view from onCreateView. Assigning
   * paint.flags replaces all flags with underline alone, so anti-aliasing is turned back on
   * afterwards.
   */
  private fun initViews(){
    (findViewById(R.id.login) as Button).setOnClickListener(this)
    (findViewById(R.id.regist) as TextView).setOnClickListener(this)
    (findViewById(R.id.lin_area) as LinearLayout).setOnClickListener(this)
    (findViewById(R.id.forget) as TextView).setOnClickListener(this)
    (findViewById(R.id.forget) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
    (findViewById(R.id.forget) as TextView).paint.isAntiAlias = true
    (findViewById(R.id.regist) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
    (findViewById(R.id.regist) as TextView).paint.isAntiAlias = true
  }

  protected fun newPresenter(): LoginPresenter2 {
    return LoginPresenter2(this)
  }

  /**
   * Set by submitLogin and saved as the user's phone by showLogin.
   */
  private lateinit var  phones: String
  /**
   * Used as the prefix until the area picker returns one.
   */
  private var preCode: String = "0086";
  private lateinit var  pwd: String
  /**
   * Set only from the area picker's result.
   */
  private lateinit var  country: String

  private val logger: LogUtils = LogUtils.getInstance()

  companion object {}

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.login -> {
        // When Util.isFastDoubleClick() returns true, the tap is dropped and no request is sent.
        if (Util.isFastDoubleClick()) {
          return
        }
        submitLogin()
      }
      R.id.regist -> {
        val intent = Intent(activity, RegisterActivity::class.java)
        intent.putExtra("url","").putExtra("inviteCode","")
        startActivity(intent)
      }
      R.id.lin_area -> {
        val intent = Intent(activity, AreaActivity::class.java)
        // Request code 100 is the one that onActivityResult checks for.
        startActivityForResult(intent, 100)
      }
      R.id.forget -> {
        val intent = Intent(activity, ForgetPwdActivity::class.java)
        startActivity(intent)
      }
    }
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a result with request code 100 and result code 2 is used. Both the country and preCode
    // extras must then be present, because a missing one throws at the !! operator.
    if (requestCode == 100 && resultCode == 2) {
      country = data?.extras?.getString("country")!!
      // data is non-null here, because the previous line would have thrown otherwise.
      preCode = data.extras?.getString("preCode")!!
      (findViewById(R.id.area) as TextView).text = country
    }
  }

  private fun submitLogin(){
    // Kept in a field rather than a local so that showLogin can save the same number later.
    phones = (findViewById(R.id.phone) as EditText).text.toString()
    val pass = (findViewById(R.id.password) as EditText).text.toString()

    // If either field is empty, a toast is shown and no request is sent.
    if (TextUtils.isEmpty(phones)||TextUtils.isEmpty(pass)){
      toastShow(getString(R.string.input_empty))
      return
    }

    pwd = pass
    val user =  User()
    // No separator is added, so preCode "0086" with number "12345" gives telephone "008612345".
    user.telephone = "$preCode$phones"
    user.password = pass
    user.regId = Config.getMipushRegID()
    presenter.login(user)
  }

  /**
   * Acts only on code 200. Each listed failing resultCode shows its own string resource, "000" is
   * success, and anything else shows nothing.
   */
  override fun showLogin(model: LoginModel) {
    try {
      val code = model.code
      val resultCode = model.data.resultCode
      if (code ==200) {
        if (resultCode == "2006") {
          toastShow(getString(R.string.error2006))
        } else if (resultCode == "2012") {
          toastShow(getString(R.string.error2012))
        } else if (resultCode == "2010") {
          toastShow(getString(R.string.error2010))
        } else if (resultCode == "2007") {
          toastShow(getString(R.string.error2007))
        } else if (resultCode == "2009") {
          toastShow(getString(R.string.error2009))
        } else if (resultCode == "000") {
          val token = model.data.token
          val nickname = model.data.nickname
          toastShow(getString(R.string.login_success))
          Config.setLogintoken(token)
          Config.setUserName(nickname)
          // phones holds the number from the last submit, while preCode holds whatever prefix the
          // area picker set most recently.
          Config.setUserPhone(phones)
          Config.setUserPhoneCode(preCode)
          // AES-encrypts the password with key bytes hex-decoded from Config.getAesKey() and saves
          // the ciphertext as hex.
          Config.setUserPwd(AESUtil.fromBytesToHex(
              AESUtil.encryptAES(pwd.toByteArray(),
                  AESUtil.hexStringToByteArray(Config.getAesKey()))))
          Config.setUserLastLogin(TimerUtil.stampToDate(TimerUtil.stamp()))
          Config.setUserPwdFlag("0")
          // Closes the hosting activity, then posts a FragmentEvent naming CandyFragment on the
          // default EventBus.
          activity?.finish()
          EventBus.getDefault().post(FragmentEvent("CandyFragment"))
        }
      }
    }catch (e:Exception){
      // Any exception while reading the model is printed. The data error is shown only if a
      // context is still attached.
      e.printStackTrace()
      context?.let { showError(it.getString(R.string.data_error)) }
    }

  }

  override fun showError(msg: String?) {
    try {
      // Any exception raised while showing the toast is caught and only printed.
      toastShow(msg)
    }catch (e:Exception){
      e.printStackTrace()
    }
  }

  private lateinit var viewCache:HashMap<Int,View?>

  // Looks a view up under the fragment's root view once and caches it by id
  override fun findViewById(id: Int): View? {
    // The map is created on the first lookup.
    if (!this::viewCache.isInitialized) viewCache = HashMap()
    var view = viewCache[id]
    // A cached null counts as a miss, so the view is searched for again.
    if (view == null) {
      // When there is no root view, nothing is looked up or cached.
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache[id] = view
    }
    return view
  }

  override fun clearViews(){
    if (this::viewCache.isInitialized) viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing stops a recreated view from receiving views of the destroyed one.
    clearViews()
  }
}
