// In-memory store of the stub server (a stand-in for the app's backend database). Every handler
// reads and changes it, so what one job does shows in the next.
const crypto = require('crypto');

const store = {
  // Empties the store (the handlers' own lists too): what a fresh server holds.
  reset() {
    for (const k of Object.keys(this)) if (typeof this[k] !== 'function') delete this[k];
    Object.assign(this, {
      users: [],          // user records (fields as the app's LoginResponse reads them, plus password, otp ...)
      devices: [],        // { user_id, device_token }
      notifications: [],  // { notification_id, user_id, ..., is_read }
      streams: [],        // live streams (the stream handlers fill it)
      nextId: { user: 1, notification: 1, stream: 1, message: 1 },
    });
  },

  id(kind) {
    const v = this.nextId[kind] || 1;
    this.nextId[kind] = v + 1;
    return v;
  },

  token() {
    return crypto.randomBytes(16).toString('hex');
  },

  // A new user with every field the app reads; `fields` overrides the defaults.
  addUser(fields) {
    const user_id = this.id('user');
    const user = Object.assign({
      user_id,
      username: 'user' + user_id,
      full_name: '', first_name: '', last_name: '',
      email: '', password: '',
      phone_number: '', country_code: '',
      gender: 1, birthdate: '', description: '',
      profile_picture: '', thumb_profile_picture: '',
      qr_code: 'ZN' + String(user_id).padStart(6, '0'),
      level: 1, is_active: 1, set_interests: 0, interests: [],
      sign_up_with: 1, sign_up_email: null, sign_up_phone_number: '', sign_up_country_code: '',
      sign_up_social_media_account_name: null,
      total_coins: '0', total_blessings: '0',
      fans: '0', followings: '0',
      auth_token: this.token(),
    }, fields);
    this.users.push(user);
    return user;
  },

  userById(id) {
    return this.users.find(u => String(u.user_id) === String(id)) || null;
  },

  userByToken(token) {
    return token ? this.users.find(u => u.auth_token === token) || null : null;
  },

  // The user as the app receives it: no password or pending codes; an unset email or phone is null
  // (the app tests them for null).
  publicUser(user) {
    if (!user) return null;
    const { password, otp, cashout_otp, cashout_verified_until, ...rest } = user;
    for (const k of ['email', 'phone_number', 'country_code']) if (String(rest[k] ?? '').trim() === '') rest[k] = null;
    return rest;
  },
};

store.reset();

module.exports = store;
