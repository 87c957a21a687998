// Start and session methods of the stub server: device registration.
module.exports = {
  insertUserDeviceRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const token = String(req.device_token || '');
    ctx.store.devices = ctx.store.devices.filter(d => !(d.user_id === ctx.user.user_id && d.device_token === token));
    ctx.store.devices.push({ user_id: ctx.user.user_id, device_token: token });
    return ctx.ok({ device_token: token }, 'Device registered');
  },

  http: {
    // The tests start each test class from an empty store.
    'POST /reset': (query, ctx) => { ctx.store.reset(); return { ok: true }; },
    // The devices registered to a user (user_id), as insertUserDeviceRelation keeps them.
    'GET /devices': (query, ctx) => ctx.store.devices.filter(d => String(d.user_id) === String(query.user_id)),
  },
};
