// Start and session methods of the stub server: device registration and notifications.
module.exports = {
  insertUserDeviceRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const token = String(req.device_token || '');
    ctx.store.devices = ctx.store.devices.filter(d => !(d.user_id === ctx.user.user_id && d.device_token === token));
    ctx.store.devices.push({ user_id: ctx.user.user_id, device_token: token });
    return ctx.ok({ device_token: token }, 'Device registered');
  },

  // type "1": one notification (unique_id) read; type "2": all of the user's notifications read.
  readNotification(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const mine = ctx.store.notifications.filter(n => n.user_id === ctx.user.user_id);
    let changed;
    if (String(req.type) === '2') changed = mine;
    else changed = mine.filter(n => String(n.unique_id) === String(req.unique_id));
    if (String(req.type) !== '2' && changed.length === 0) return ctx.fail('Notification not found');
    changed.forEach(n => { n.is_read = 1; });
    return ctx.ok({ unread_count: mine.filter(n => !n.is_read).length });
  },

  http: {
    // The tests start each test class from an empty store.
    'POST /reset': (query, ctx) => { ctx.store.reset(); return { ok: true }; },
  },
};
